/*
 * Debug logging helper that, when bDebug is on, writes tagged messages to standard output, logcat
 * and a daily file on external storage, and that captures logcat output by running shell commands.
 * CatchLog and CatchLogError pass their text through println, so with bDebug false they still read
 * the logs but record nothing. writeLog skips println and starts a logcat process that writes
 * straight to a file.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DebugManager {
	/**
	 * Global switch read by println; false by default, so nothing is written until it is set.
	 */
	public static boolean bDebug;
	// 基本目录
	private static final String logDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/mcarnavi/DebugLogs/";

	/**
	 * Used only inside writeToFile, whose synchronized modifier keeps these shared formatters to
	 * one thread at a time.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss S");

	private static SimpleDateFormat dayFormat = new SimpleDateFormat(
			"yyyyMMdd");

	private static DebugManager mInstance = null;

	/**
	 * Lazy singleton: the null check is repeated inside the synchronized createInstance, so two
	 * racing callers still create one instance.
	 */
	public static DebugManager getInstance() {
		if (mInstance == null) {
			createInstance();
		}
		return mInstance;
	}

	private static synchronized void createInstance() {
		if (mInstance == null)
			mInstance = new DebugManager();
	}

	public void writeLog(Context context) {
		try {
			String logPath = logDir + "log_" + System.currentTimeMillis()
					+ ".txt";
			// Starts a logcat process that keeps appending to a file named with the current
			// millisecond time; the process is not waited for, and exec errors are ignored.
			Runtime.getRuntime().exec("logcat -v long -f " + logPath);
		} catch (Exception e) {
		}
	}

	public void CatchLog(Context context) {
		Log.i("carnavi", "CatchLog");
		List<String> clearConsole = new ArrayList<String>();
		clearConsole.add("logcat");
		clearConsole.add("-c");

		List<String> cmds = new ArrayList<String>();
		cmds.add("logcat");
		// With -d, logcat dumps the current buffer and exits, so the read loop below ends.
		cmds.add("-d");
		cmds.add("-v");
		cmds.add("time");
		BufferedReader bufferReader = null;
		try {
			Process process = Runtime.getRuntime().exec(
					cmds.toArray(new String[cmds.size()]));
			bufferReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			StringBuilder builder = new StringBuilder();
			String newLine = System.getProperty("line.separator");
			while ((line = bufferReader.readLine()) != null) {
				builder.append(line).append(newLine);
				Runtime.getRuntime().exec(clearConsole.toArray(new String[clearConsole.size()]));
			}
			// The whole dump goes through println, so it is kept only when bDebug is true.
			println("[w]", builder.toString());
		} catch (Exception e) {
		} finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Appends one timestamped line to yyyyMMdd_log.txt for the current day, so each calendar day
	 * gets a new file; text is encoded as GBK and every error is ignored.
	 */
	private static synchronized void writeToFile(String strInfo) {

		FileOutputStream fos = null;
		try {
			long milliseconds = System.currentTimeMillis();
			File file = new File(logDir);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			file = new File(file.getAbsolutePath() + File.separator
					+ dayFormat.format(milliseconds) + "_log.txt");
			fos = new FileOutputStream(file, true);
			fos.write((timeFormat.format(milliseconds) + " " + strInfo + "\n")
					.getBytes("GBK"));

		} catch (Exception e) {

		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {

			}
		}
	}

	/**
	 * Dumps only AndroidRuntime error lines and DEBUG info lines, and keeps the dump only if it
	 * both names this package and looks like a crash.
	 */
	public static void CatchLogError(Context context) {
		String result = "";
		String line;
		BufferedReader reader = null;

		try {
			String packageName = context.getPackageName();
			List<String> cmds = new ArrayList<String>();
			cmds.add("logcat");
			cmds.add("-d");
			cmds.add("-v");
			cmds.add("time");
			cmds.add("-s");
			cmds.add("AndroidRuntime:E");
			cmds.add("DEBUG:I");
			Process pro = Runtime.getRuntime().exec(
					cmds.toArray(new String[cmds.size()]));
			reader = new BufferedReader(new InputStreamReader(
					pro.getInputStream()), 1024);
			line = reader.readLine();
			String allLine = "";
			int find = 0;
			boolean isThrow = false;
			while (line != null) {
				// Lines with "thread attach failed" are left out of the output but still go
				// through the checks below.
				if (line.indexOf("thread attach failed") < 0) {
					allLine += line + '\n';
				}
				// A line marks a crash if it contains "exception" in any case or the banner for
				// this package; for package a.b the banner is ">>> a.b <<<".
				if (!isThrow
						&& (line.toLowerCase().indexOf("exception") >= 0 || line
								.toLowerCase().indexOf(
										">>> " + packageName.toLowerCase()
												+ " <<<") >= 0)) {
					isThrow = true;
				}
				// This match is case-sensitive, unlike the marker test above.
				if (find == 0 && line.indexOf(packageName) >= 0) {
					find = 1;
				}
				line = reader.readLine();
			}
			if (allLine.length() > 0 && isThrow && find != 0) {
				result = allLine;
			}
			// Clears the log buffer even when nothing was kept, so the next call sees only newer
			// entries.
			Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		if (result.length() > 0) {
			println("[w]", result);
		}
	}

	public static void println(String TAG, String msg) {
		if (bDebug) {
			StringBuilder sbinfo = new StringBuilder();
			sbinfo.append(TAG).append(" ").append(msg);
			System.out.println(sbinfo.toString());
			Log.d(TAG, msg);
			writeToFile(sbinfo.toString());
		}

	}

}
