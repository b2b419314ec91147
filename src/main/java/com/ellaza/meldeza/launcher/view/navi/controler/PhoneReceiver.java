package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Receives android.intent.action.PHONE_STATE and tells its listener whether the phone is idle,
 * ringing or in a call, so that navigation speech can be muted during calls.
 */
public class PhoneReceiver extends BroadcastReceiver {

	public interface DoTelePhonyWorkListener {
		void callStateIdle();

		void callStateRinging();

		void callStateOffHook();
	}

	private DoTelePhonyWorkListener mListener;

	public void setTelePhonyWorkListener(DoTelePhonyWorkListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (mListener == null || state == null) {
			return;
		}
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			mListener.callStateRinging();
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			mListener.callStateOffHook();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			mListener.callStateIdle();
		}
	}
}
