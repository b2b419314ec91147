/*
 * The data sender and intent factories return null and the interaction callback is empty, so only
 * onCommandReceive does work. It hands each command to the same MainApplication entry point that
 * GeneralReceive uses for call events.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.android.control.BaseReceive;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.MainApplication;

/**
 * 接收语音命令并转交给 MainApplication 处理
 */
public class VoiceReceive extends BaseReceive {

	@Override
	public void onInteractionStateChanged() {
	}

	@Override
	public BaseDataSender createDataSender() {
		return null;
	}

	@Override
	public Intent createIntent(Context context) {
		return null;
	}

	@Override
	public void onCommandReceive(Context ctx, CommandInfo commandInfo) {
		MainApplication.getInstance().onCommandReceiveVoice(ctx,commandInfo);
	}

}
