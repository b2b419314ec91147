package com.ellaza.android.statistics;

import android.content.Context;

/**
 * The application context the statistics' storage works in (DataSender, PendingCalls).
 */
public final class StatConfig {
	static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
