package com.ellaza.android.tools;

import android.content.Context;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志工具类
 */
public class LogUtil {
	/**
	 * Log的Tag。
	 * 
	 */
	public static String sLogTag = "appframework";
	/**
	 * 是否启用Debug输出。
	 */
	public static boolean sDebug = false;
	/**
	 * 输出Verbose级别的Log。
	 * 
	 * @param msg
	 */
	public static void V(String msg) {

		// Logging happens only while sDebug is true, and a null message is dropped instead of
		// being passed to Log; every V/D/I/W/E overload follows this rule.
		if (sDebug && msg != null)
			Log.v(sLogTag, msg);
	}

	/**
	 * 输出Verbose级别的Log。
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void V(String msg, Throwable tr) {
		// A Throwable is logged only when it comes with a non-null message.
		if (sDebug && msg != null)
			Log.v(sLogTag, msg, tr);
	}

	/**
	 * 输出DEBUG级别的Log。
	 * 
	 * @param msg
	 */
	public static void D(String msg) {
		if (sDebug && msg != null)
			Log.d(sLogTag, msg);
	}

	/**
	 * 输出DEBUG级别的Log。
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void D(String msg, Throwable tr) {
		if (sDebug && msg != null)
			Log.d(sLogTag, msg, tr);
	}

	/**
	 * 输出INFO级别的Log。
	 * 
	 * @param msg
	 */
	public static void I(String msg) {
		if (sDebug && msg != null)
			Log.i(sLogTag, msg);
	}

	/**
	 * 输出INFO级别的Log。
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void I(String msg, Throwable tr) {
		if (sDebug && msg != null)
			Log.i(sLogTag, msg, tr);
	}

	/**
	 * 输出WARNING级别的Log。
	 * 
	 * @param msg
	 */
	public static void W(String msg) {
		if (sDebug && msg != null)
			Log.w(sLogTag, msg);
	}

	/**
	 * 输出WARNING级别的Log。
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void W(String msg, Throwable tr) {
		if (sDebug && msg != null)
			Log.w(sLogTag, msg, tr);
	}

	/**
	 * 输出ERROR级别的Log。
	 * 
	 * @param msg
	 */
	public static void E(String msg) {
		if (sDebug && msg != null)
			Log.e(sLogTag, msg);
	}

	/**
	 * 输出ERROR级别的Log。
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void E(String msg, Throwable tr) {
		if (sDebug && msg != null)
			Log.e(sLogTag, msg, tr);
	}

	/**
	 * 显示一个普通的toast
	 * 
	 * @param context
	 * @param text
	 *            显示的文本
	 * @param duration
	 *            显示时间
	 */
	public static void showCommonToast(Context context, String text,
			int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 显示一个短时间的toast
	 * 
	 * @param context
	 * @param text
	 *            显示的文本
	 */
	public static void showShortToast(Context context, String text) {
		showCommonToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示一个长时间的toast
	 * 
	 * @param context
	 * @param text
	 *            显示的文本
	 */
	public static void showLongToast(Context context, String text) {
		showCommonToast(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * The external storage root is looked up on the first write that finds media mounted and
	 * reused after that.
	 */
	private static String sExternalDir;
	/**
	 * 把字符串写到一个文件中
	 * @param context
	 * @param title 标题
	 * @param content 内容
	 * @return 文件名，写入失败时返回null
	 */
	public static String write2file(Context context, String title,
			String content) {
		// Without a context nothing is written and null is returned.
		if (context == null) {
			return null;
		}
		String filename = Time.getCurrentTimezone().replace('/', '_') + ".log";
		File parent, file;
		// Logs go under navi/GK_logs on external storage only while it is mounted; otherwise they
		// go to the app's private files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (sExternalDir == null) {
				sExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			parent = new File(sExternalDir + "/" + "navi/GK_logs");
			if (!parent.exists()){
				parent.mkdirs();
			}
			file = new File(parent, filename);
		} else {
			file = new File(context.getFilesDir(), filename);
		}
		try {
			synchronized (LogUtil.class) {
				String sTime = Time.getCurrentTimezone();
				// The file is opened in append mode, so each call adds an entry after any earlier
				// ones in the same file.
				FileWriter out = new FileWriter(file, true);
				// Each entry is written as "<zone> @ <title>:", CRLF, the content, then two CRLFs;
				// a null title or content leaves that part empty.
				out.write(sTime);
				out.write(" @ ");
				if (title != null)
					out.write(title);
				out.write(":");
				out.write("\r\n");
				if(content != null)
					out.write(content);
				out.write("\r\n");
				out.write("\r\n");
				out.flush();
				out.close();
			}
			// Only the bare file name is returned, not the directory chosen above.
			return filename;
		} catch (IOException e) {
			// IO failures are printed and reported to the caller as a null return.
			e.printStackTrace();
		}
		return null;
	}
	
}
