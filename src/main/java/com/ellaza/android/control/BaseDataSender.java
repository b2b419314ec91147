package com.ellaza.android.control;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.model.CommandInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends a module's command data to the other side as broadcasts. BaseReceive sets the interaction
 * state: 1 when an interaction starts, 2 when it ends.
 */
public abstract class BaseDataSender {
	private Context context;
	private int interactionState;

	public BaseDataSender(Context context) {
		this.context = context;
	}

	public int getInteractionState() {
		return interactionState;
	}

	public void setInteractionState(int interactionState) {
		this.interactionState = interactionState;
	}

	public void sendCommandData(Intent intent) {
		context.sendBroadcast(intent);
	}

	public abstract void onInteractionStateChanged();

	public abstract void onCommandReceive(Context context, CommandInfo info);

	public abstract void sendCommandData(String method, JSONObject extData);

	public abstract void sendCommandData(ArrayList<String> data);
}
