package com.ellaza.android.provider;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * Keeps the requests of every Provider that have not been answered yet, so that they can all be
 * cancelled when the activity goes.
 */
public class ProviderManager {
	private static final ArrayList<MyHttpHandler> handlers = new ArrayList<MyHttpHandler>();

	static synchronized void add(MyHttpHandler handler) {
		handlers.add(handler);
	}

	static synchronized void remove(MyHttpHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Cancels every unanswered request; their listeners are not called.
	 */
	public static synchronized void release() {
		for (MyHttpHandler handler : handlers) {
			handler.cancel(true);
		}
		handlers.clear();
	}
}
