package com.ellaza.android.ingest.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.ingest.ntp.net.HttpConnectionListener;
import com.ellaza.android.ingest.ntp.net.HttpHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class NTPUtil {

	private static final String NTP_URL = "http://time.ingest.example/";
	
	/**
	 * 从本地存储读取数据
	 * @param context
	 * @param key
	 */
	public synchronized static Long read(Context context, String key) {
		Long result = null;
		try {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			if (p.contains(key)) {
				result = p.getLong(key, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public synchronized static void save(Context context, String key, long value) {
		try {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			if (p != null) {
				SharedPreferences.Editor edit = p.edit();
				edit.putLong(key, value);
				// commit writes synchronously before returning.
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新
	 */
	public synchronized static boolean refresh(final Context context) {
		HttpHandler httpHandler;
		try {
			httpHandler = new HttpHandler(context, HttpHandler.MAPBAR_HTTP_GETSTRING, HttpHandler.MAPBAR_HTTP_GET);
			if (!httpHandler.isNetworkAvailable()) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			String url = null;
			String user = httpHandler.getUserAgentString();
			// The user agent is URL-decoded, then encoded by WifiNameDecoder, then URL-encoded
			// again to fit the query string.
			user = URLDecoder.decode(user, "utf-8");
			user = WifiNameDecoder.encode(user);
			user = URLEncoder.encode(user, "utf-8");
			// The random r parameter makes every request URL differ.
			url = NTP_URL + "?d=" + user + "&r=" + Math.random();
			httpHandler.setRequestUrl(url);
			httpHandler.setHttpListener(new HttpConnectionListener() {
				
				@Override
				public void downloadEnd(HttpHandler httpHandler, Object obj) {
					long serverTime = httpHandler.getServerTime();
					// A value of -1 from getServerTime is skipped, leaving the stored time
					// unchanged.
					if (serverTime != -1) {
						NTPTrustedTime.getInstance(context).update(serverTime);
					}
				}
			});
			httpHandler.execute();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// True means a request was issued, not that a time was received; the time arrives later
		// through downloadEnd.
		return true;
	}
}
