/*
 * Acts as a broadcast receiver that keeps no state of its own, sending each command and
 * interaction-state change to the application singleton. It also takes its data sender from that
 * singleton and targets the launcher's main activity when it builds an intent.
 */
package com.ellaza.meldeza.news.receive;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.android.control.BaseReceive;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;

public class NewsReceive extends BaseReceive {

	@Override
	public Intent createIntent(Context context) {
		return new Intent().setClass(context, MainActivity.class);
	}

	@Override
	public void onCommandReceive(Context context, CommandInfo commandInfo) {
		MainApplication.getInstance().onCommandReceive(context, commandInfo);
	}

	@Override
	public BaseDataSender createDataSender() {
		return MainApplication.getInstance().getNewsDataSender();
	}

	@Override
	public void onInteractionStateChanged() {
		MainApplication.getInstance().getNewsDataSender().onInteractionStateChanged();
	}

}
