/*
 * Debug helpers that send log output to files under Commons.naviPath. writeLog starts a logcat
 * process that streams the whole log into a file named by the current millisecond. CatchLogError
 * dumps crash-related logcat lines, keeps them only when they mention an exception and this
 * package, passes them to println, then clears logcat. println prints to standard output and,
 * through the synchronized writeDebug, appends a timestamped line to a file that changes every
 * second, but only while bDebug is true.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DebugManager {

	public DebugManager() {

	}

	/**
	 * 默认值为true，在需要日志的地方注释上一句就好了。 当发包时，就不需要注释了。
	 */
	public static boolean bDebug = true;
	private static SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Used only inside writeDebug; SimpleDateFormat is not thread-safe, and writeDebug being
	 * synchronized serializes its use.
	 */
	private static SimpleDateFormat mSdfLog = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss S");

	/**
	 * 写日志
	 * 
	 * @param _context
	 */
	public static void writeLog(Context _context) {
		try {
			String strP = Commons.naviPath + "log_"
					+ System.currentTimeMillis() + ".txt";
			String strCommand = "logcat -v long -f " + strP;
			// exec does not wait, so logcat keeps writing to the file after this method returns;
			// each call starts another process with a new file.
			Runtime.getRuntime().exec(strCommand);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 截获java.lang RuntimeExceptions
	 */
	public static void CatchLogError(Context _context) {
		String strErrLog = "";
		Process p = null;
		BufferedReader bufferedReader = null;
		try {
			// -v time -s AndroidRuntime:E DEBUG:I
			String strAppName = _context.getPackageName();
			List<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			// -d dumps the buffer and exits, so the read loop below ends at end of stream instead
			// of blocking.
			commandLine.add("-d");// 显示当前mCurrentLog内容，并退出 dump

			commandLine.add("-v");
			commandLine.add("time");// 输出的行格式 format

			commandLine.add("-s");
			// -s silences every other tag, leaving AndroidRuntime at error level and DEBUG at info
			// or above.
			commandLine.add("AndroidRuntime:E");// 滤镜 filter
			commandLine.add("DEBUG:I");// 滤镜 filter

			p = Runtime.getRuntime().exec(
					commandLine.toArray(new String[commandLine.size()]));
			bufferedReader = new BufferedReader(
					new InputStreamReader(p.getInputStream()), 1024);
			String line = bufferedReader.readLine();
			String strFullLog = "";
			boolean bExcp = false;
			boolean bIgnore = false;
			while (line != null) {
				// Lines containing this text are left out of the kept log, but the flag checks
				// below still look at them.
				if (line.indexOf("thread attach failed") < 0)// 如果不是这个错误，就追加进log。
					strFullLog += line + '\n';

				// Set once any line contains "exception" in any case, or the package marker in
				// lower case.
				if (!bExcp
						&& (line.toLowerCase().indexOf("exception") >= 0 || line
								.toLowerCase().indexOf(
										">>> " + strAppName.toLowerCase()
												+ " <<<") >= 0))
					bExcp = true;
				// Set once a line contains the package name with exact case.
				if (!bIgnore && line.indexOf(strAppName) >= 0)
					bIgnore = true;
				line = bufferedReader.readLine();
			}

			// Both flags are needed; for example, an exception dump that never names this package
			// is discarded.
			if (strFullLog.length() > 0 && bExcp && bIgnore)
				strErrLog = strFullLog;

			// Clearing the buffer keeps the next call from reporting the same lines again; this is
			// skipped if reading threw.
			Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
			}
			if (p != null)
				p.destroy();
		}

		if (strErrLog.length() > 0) {
			DebugManager.println("[w]", strErrLog);
		}
		return;
	}

	public static void println(String tag, String info) {
		if (bDebug) {
			StringBuilder sb = new StringBuilder();
			sb.append(tag);
			sb.append(" ");
			sb.append(info);
			System.out.println(sb.toString());
			writeDebug(sb.toString());
		}
	}

	/**
	 * 写日志到文件中去。
	 * 
	 */
	private synchronized static void writeDebug(String strContent) {
		OutputStream os = null;
		long lTime = System.currentTimeMillis();
		try {
			// 工具类实例化
			Time t = new Time();
			// 这一步是取得当前系统的时间
			t.setToNow();
			// No zero padding: day 5 at 14:03:07 gives "5d14h3m7.txt", so lines within one second
			// share a file.
			String temp = (t.monthDay + "d" + t.hour + "h" + t.minute + "m" + t.second);
			String strFileName = Commons.naviPath + temp + ".txt";
			File f = new File(strFileName);
			if (!f.exists()) {
				// 文件不存在,则新建
				f.createNewFile();
			}

			// Opened in append mode, and text is encoded as GBK before writing.
			os = new FileOutputStream(f, true);
			String strNewC = mSdfLog.format(lTime) + " " + strContent + "\n";
			byte[] byteBuf = strNewC.getBytes("GBK");
			os.write(byteBuf);
		} catch (Exception e) {
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
		return;
	}

}
