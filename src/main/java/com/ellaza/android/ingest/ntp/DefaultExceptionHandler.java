package com.ellaza.android.ingest.ntp;

/**
 * Writes an uncaught exception, with the action being handled, to ActivityRecognizer's log, then
 * hands it to the handler that was the default before.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final String action;
	private final Thread.UncaughtExceptionHandler previous;

	public DefaultExceptionHandler(String action) {
		this.action = action;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		ActivityRecognizer.writeLog("Uncaught in " + action + ": " + e + "\r\n");
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
