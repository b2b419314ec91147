package com.ellaza.android.statistics;

import android.content.Context;

/**
 * What SystemEventReceiver asks of ServerClock.
 */
public final class SyncScheduler {

	/** Asks the server's time when the clock is due for it. */
	public static void scheduleSync(Context context) {
		ServerClock.getInstance(context).refreshIfNeeded();
	}

	/** The device clock moved: keeps the server time by storing its offset again. */
	public static void onTimeChanged(Context context) {
		ServerClock.getInstance(context).saveOffset();
	}
}
