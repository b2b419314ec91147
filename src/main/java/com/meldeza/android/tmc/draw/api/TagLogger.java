/*
 * Logs error messages to Android logcat and, when enabled, appends them to TAGLOG/mapbar.log on
 * external storage. Each entry is prefixed with the thread id and the calling class, method, file
 * and line, taken from the current stack. File writes go to a single-thread executor, so they
 * happen off the caller's thread and in submission order. The worker opens the file on demand,
 * keeps it open while more entries are queued, and closes it once the queue is empty.
 */
package com.meldeza.android.tmc.draw.api;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TagLogger {

	/**
	 * Controls only the file copy; logcat output happens regardless.
	 */
	private static boolean enabled = true;

	/**
	 * Returns true regardless of the enabled field.
	 */
	public static boolean isEnabled() {
		return true;
	}

	/**
	 * The executor's work queue, read by LogWriter to decide whether to keep the file open.
	 */
	private static BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One thread with an unbounded queue runs the writers one at a time, so the static pw and
	 * simpleDateFormat2 are only used from that thread.
	 */
	private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
	
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd HH-mm");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

	private final static class LogWriter implements Runnable {
		private int level;
		private String tag;
		private String message;
		private Throwable throwable;

		private LogWriter(final int level, final String tag, final String message, final Throwable e) {
			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = e;
		}

		/**
		 * Shared by all writers and kept across tasks while entries are pending; null means the
		 * file must be reopened.
		 */
		private static PrintWriter pw;

		public final void run() {
			boolean hasError = false;
			try {
				if (pw == null) {
					String sdcard = Environment.getExternalStorageDirectory()
							.getAbsolutePath().toString() + "/TAGLOG/";
					File dir = new File(sdcard);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File log = new File(dir.getAbsolutePath() + File.separator + "mapbar.log");
					if (!log.exists()) {
						log.createNewFile();
					}
					// Opened in append mode, so entries accumulate across runs.
					pw = new PrintWriter(new FileOutputStream(log,true));
				}
				// Line layout: |LEVEL|MM-dd HH:mm:ss.SSS|tag|entry, followed by any stack trace
				// and a newline.
				StringBuilder sb = new StringBuilder();
			    sb.append("|");
			    sb.append(levelName(level));
			    sb.append("|");
			    sb.append(simpleDateFormat2.format(new Date()));
			    sb.append("|");
			    sb.append(tag);
			    sb.append("|");
			    sb.append(message);
				pw.print(sb.toString());
				if (throwable != null) {
					throwable.printStackTrace(pw);
				}
				pw.println();
				pw.flush();
			} catch (IOException e) {
				e.printStackTrace();
				hasError = true;
			}
			// Keep the file open while more entries are waiting
			if (queue.size() > 0 && !hasError) {
				return;
			}
			// Reached when the queue is empty or a write failed; the file is closed and pw
			// cleared, so the next entry reopens it.
			if (pw != null) {
				pw.close();
				pw = null;
			}
		}

	}

	private static void log(int level, String tag, String message, Throwable throwable, boolean tag3) {
		Thread thread = Thread.currentThread();
		StackTraceElement[] stacks = thread.getStackTrace();

		String entry = String.valueOf(thread.getId()) + "|";
		StackTraceFormat format = StackTraceFormat.FIRST;
		// The caller of the public logging method
		StackTraceElement stack = stacks[4];
		String className = stack.getClassName();
		int line = stack.getLineNumber();
		String methodName = stack.getMethodName();
		String fileName = stack.getFileName();
		StringBuilder sb = new StringBuilder();
		if (format.hasPrefix()) {
			sb.append("\tat ");
		}
		if (format.useShortClassName()) {
			// Short class name keeps only the last dotted part, e.g. "a.b.Foo" becomes "Foo",
			// giving "\tat Foo.run(Foo.java:12)".
			String[] strings = className.split("\\.");
			sb.append(strings[strings.length - 1]);
		} else {
			sb.append(className);
		}
		sb.append(".").append(methodName).append("(").append(fileName).append(":").append(line).append(")");
		entry += sb.toString();

		entry += "|" + message;
		if (throwable != null) {
			Log.e(tag, entry, throwable);
		} else {
			Log.e(tag, entry);
		}

		if (enabled) {
				// The level passed is always 5, so file entries are tagged ERROR.
				executor.submit(new LogWriter(5, tag, entry, throwable));
		}
	}

	/**
	 * Levels 1 to 5 map to VERBOSE through ERROR; any other value gives "DEFAULT".
	 */
	public static String levelName(final int level) {
		String levelName;
		switch (level) {
		case 1:
			levelName = "VERBOSE";
			break;
		case 2:
			levelName = "DEBUG";
			break;
		case 3:
			levelName = "INFO";
			break;
		case 4:
			levelName = "WARN";
			break;
		case 5:
			levelName = "ERROR";
			break;
		default:
			levelName = "DEFAULT";
			break;
		}
		return levelName;
	}

	/**
	 * Both constants enable the "\tat " prefix and short class names.
	 */
	public enum StackTraceFormat {
		FIRST(true, true), SUBSEQUENT(true, true);

		private boolean prefixed = true;
		private boolean shortClassName = true;

		private StackTraceFormat(final boolean prefix, final boolean shortClassName) {
			this.prefixed = prefix;
			this.shortClassName = shortClassName;
		}

		public final boolean hasPrefix() {
			return prefixed;
		}

		public final boolean useShortClassName() {
			return shortClassName;
		}

	}
	
	/**
	 * Uses a fixed tag and no throwable.
	 */
	public static void error(String message) {
		log(5, "TAGWHCHAT", message, null, false);
	}
	
}
