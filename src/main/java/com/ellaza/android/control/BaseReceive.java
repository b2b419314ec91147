/*
 * Broadcast entry point that parses a JSON command string into a CommandInfo and dispatches it by
 * method name to hooks a subclass supplies. The subclass provides the data sender, the
 * state-change callback and the handler for all other commands.
 */
package com.ellaza.android.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.CommandInfo;

import org.json.JSONObject;

/**
 * Receives JSON commands from the extra "com.meldeza.extra.COMMAND_DATA". It handles
 * startInteraction and endInteraction itself and forwards every other method to onCommandReceive.
 */
public abstract class BaseReceive extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String extra = intent
				.getStringExtra("com.meldeza.extra.COMMAND_DATA");
		// Logs every broadcast at error level, including ones dropped below.
		Log.e("BaseReceive", "action=" + action + ",extra=" + extra);
		// A missing extra, unparsable JSON and a command with no method are all dropped without a
		// callback.
		if (TextUtils.isEmpty(extra)) {
			return;
		}

		CommandInfo info = parseCommand(extra);
		if (info == null) {
			return;
		}
		String method = info.getMethod();
		if (TextUtils.isEmpty(method)) {
			return;
		}

		// startInteraction sets interaction state 1 and endInteraction sets 2, each on a freshly
		// created sender.
		if (method.equals("startInteraction")) {
			BaseDataSender sender = createDataSender();
			sender.setInteractionState(1);
			onInteractionStateChanged();
		} else if (method
				.equals("endInteraction")) {
			BaseDataSender sender = createDataSender();
			sender.setInteractionState(2);
			onInteractionStateChanged();
		} else {
			onCommandReceive(context, info);
		}

	}

	public abstract BaseDataSender createDataSender();

	public abstract void onInteractionStateChanged();

	public abstract void onCommandReceive(Context context, CommandInfo info);

	public abstract Intent createIntent(Context context);

	/**
	 * Every field is optional and stays unset when absent, so "{}" yields an empty CommandInfo
	 * rather than null. A field of the wrong type, such as a version that is not a number or a
	 * command that is not an object, throws and makes the whole result null. Example:
	 * {"command":{"method":"startInteraction"}} sets only the method.
	 */
	private static CommandInfo parseCommand(String command) {
		try {
			JSONObject object = new JSONObject(command);
			CommandInfo commandInfo = new CommandInfo();
			if (object.has("moduleName")) {
				String moduleName = object.getString("moduleName");
				commandInfo.setModuleName(moduleName);
			}
			if (object.has("version")) {
				int version = object.getInt("version");
				commandInfo.setVersion(version);

			}
			if (object.has("platform")) {
				String platform = object.getString("platform");
				commandInfo.setPlatform(platform);
			}
			if (object.has("command")) {
				JSONObject commandObject = object.getJSONObject("command");
				if (commandObject.has("method")) {
					String method = commandObject.getString("method");
					commandInfo.setMethod(method);
				}
				if (commandObject.has("extData")) {
					// Kept as the raw parsed value, which may be an object, array, string or
					// number.
					Object extDataObject = commandObject.get("extData");
					commandInfo.setExtData(extDataObject);
				}
			}
			return commandInfo;
		} catch (Exception e) {
			return null;
		}

	}
}
