/*
 * Implements java.net.CookieStore as a ConcurrentHashMap mirrored into a private SharedPreferences
 * file. The constructor rebuilds the map from a comma-joined "names" entry plus one hex-encoded
 * serialized cookie per name, stored under "cookie_" and that name. add, remove and removeAll
 * change the map and commit the matching preference entries at once. get filters the map by host.
 * Because cookies are keyed by name plus domain, the same name from two domains is kept twice.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.api.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore  implements CookieStore {



	private final String tag;
	
	private final SharedPreferences prefs;

	/**
	 * The in-memory view is keyed by cookie name followed by its domain, and the same key is the
	 * suffix of the cookie's preference entry.
	 */
	private final ConcurrentHashMap<String, HttpCookie> cookies;

	public PersistentCookieStore(Context context) {



		tag = PersistentCookieStore.class.getSimpleName();
		DebugLog.log(tag, "[wechat]----->MyCookieStore construct");

		prefs = context.getSharedPreferences("CookiePrefsFile",
				Context.MODE_PRIVATE);
		cookies = new ConcurrentHashMap<>();

		String storedCookieNames = prefs
				.getString("names", null);
		DebugLog.log(tag, "[wechat]----->storedCookieNames[" + storedCookieNames);
		if (storedCookieNames != null) {
			// Each listed name is the map key used when the cookie was added, so reloaded cookies
			// keep the same keys.
			String[] cookieNames = TextUtils.split(storedCookieNames, ",");
			for (String name : cookieNames) {
				String encodedCookie = prefs.getString("cookie_" + name,null);
				DebugLog.log(tag, "[wechat]----->encodedCookie[" + name);
				if (encodedCookie != null) {
					// A cookie that fails to decode comes back as null and is skipped, so one bad
					// entry does not stop the rest from loading; so is one whose lifetime has ended.
					HttpCookie decodeCookie = decodeCookie(encodedCookie);
					DebugLog.log(tag, "[wechat]----->decodeCookie[" + (decodeCookie != null ? decodeCookie.getName() : null));
					if (decodeCookie != null && !decodeCookie.hasExpired()) {
						cookies.put(name,decodeCookie);
						if (DebugLog.isDebug()) {
							DebugLog.log(tag,"init() --> name = [" + name + "], HttpCookie = [" + decodeCookie.getName() + "]");
						}
					}
				}
			}

		}

	}

	@Override
	public void add(URI uri, HttpCookie cookie) {

		// Name and domain are joined with no separator, e.g. name "sid" and domain ".example.com"
		// give the key "sid.example.com".
		String name = cookie.getName()+cookie.getDomain();
		// keep live cookies; expired session cookies get a 12-hour lifetime, other expired ones are removed
		if (!cookie.hasExpired()) {
			cookies.put(name,cookie);
			DebugLog.log(tag, "add222 -- decodedCookie() -->  decodedCookie = [" + cookie.getMaxAge() + "]");
		} else {
			if(cookie.getMaxAge()<0){
				// 60 * 60 * 12 - 1 = 43199 seconds, one second short of twelve hours.
				cookie.setMaxAge(60 * 60 * 12 -1);
				cookies.put(name, cookie);
			}else{
				cookies.remove(name);
			}
		}

				// save cookies to SharedPreferences
				String storeNames = TextUtils.join(",", cookies.keySet());
				// The names list is rebuilt from the map after the change. A cookie removed above
				// therefore drops out of it and is not reloaded by the constructor, even though
				// its own entry is still written below.
				SharedPreferences.Editor prefsWriter = prefs.edit();
				prefsWriter.putString("names", storeNames);

				DebugLog.log(tag,"[wechat]----->***************************************************");
				DebugLog.log(tag,"[wechat]----->add names[" + storeNames);
						DebugLog.log(tag,"[wechat]----->add cookie[" + cookie.getName());
						// The cookie is wrapped in SerializableHttpCookie because
						// java.net.HttpCookie does not implement Serializable.
						String encodeCookie = encodeCookie(new SerializableHttpCookie(cookie));
						prefsWriter.putString("cookie_" + name,encodeCookie);
						DebugLog.log(tag, "[wechat]----->add encodeCookie["+name);
				DebugLog.log(tag,"[wechat]----->***************************************************");
				// commit writes synchronously on the calling thread, so the change is stored by
				// the time add returns.
				prefsWriter.commit();


	}

	@Override
	public List<HttpCookie> get(URI uri) {
		// Returns the stored cookies whose domain matches the uri host; the new list lets callers
		// iterate while other threads change the map.
		List<HttpCookie> matched = new ArrayList<>();
		String host = uri.getHost();
		for (HttpCookie stored : cookies.values()) {
			if (hostMatches(stored.getDomain(), host)) {
				matched.add(stored);
			}
		}
		return matched;
	}

	private static boolean hostMatches(String domain, String host) {
		if (domain == null || host == null) {
			return false;
		}
		String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase(Locale.US);
		String h = host.toLowerCase(Locale.US);
		return h.equals(d) || h.endsWith("." + d);
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		// Drops the given cookie from memory and preferences, using the same key form as add(),
		// and reports whether it was stored.
		DebugLog.log(tag, "[wechat]----->MyCookieStore remove cookie[" + (cookie != null ? cookie.getName() : null));

		// The cookie must be non-null, since its name and domain rebuild the same key that add
		// used.
		String name = cookie.getName() + cookie.getDomain();
		boolean removed = cookies.remove(name) != null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("cookie_" + name);
		editor.putString("names", TextUtils.join(",", cookies.keySet()));
		editor.commit();
		return removed;
	}

	@Override
	public boolean removeAll() {

		DebugLog.log(tag, "[wechat]----->MyCookieStore removeAll cookie");
		SharedPreferences.Editor editor = prefs.edit();
		// clear wipes every entry in the preferences file, including the names list, before the
		// map is emptied.
		editor.clear();
		editor.commit();
		cookies.clear();
		return true;
	}

	@Override
	public List<URI> getURIs() {
		return null;
	}

	@Override
	public List<HttpCookie> getCookies() {
		// Returns a copy, so callers can keep or change the list without touching the store.
		return new ArrayList<>(cookies.values());
	}

	private String encodeCookie(SerializableHttpCookie cookie) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
		} catch (Exception e) {
			DebugLog.log(tag, "[wechat]----->error encodeCookie[" + e.toString());
			return null;
		}

		// Each serialized byte becomes two uppercase hex digits through toHex.
		return toHex(os.toByteArray());
	}

	private HttpCookie decodeCookie(String cookieString) {
		int length = cookieString.length();
		// Each pair of hex digits becomes one byte, e.g. "4A" gives (4 << 4) + 10 = 74.
		byte[] bytes = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			bytes[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4) + Character
					.digit(cookieString.charAt(i + 1), 16));
		}
		ByteArrayInputStream backArrayInputStream = new ByteArrayInputStream(
				bytes);
		// The cookie stays null if reading or casting the object fails. The exception is logged
		// only in debug mode.
		HttpCookie cookie = null;
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					backArrayInputStream);
			cookie = ((SerializableHttpCookie) objectInputStream.readObject())
					.getCookie();
		} catch (Exception e) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag, "decodeCookie failed = " + e.toString());
			}
		}

		return cookie;
	}

	private static String toHex(byte[] bytes) {
		final StringBuilder sBuilder = new StringBuilder(bytes.length << 1);
		for (byte byt : bytes) {
			// Masking makes the byte unsigned, and values below 0x10 get a leading zero, e.g. -1
			// becomes "FF" and 5 becomes "05" after the final uppercasing.
			int byt_ = byt & 0xFF;
			if (byt_ < 0x10)
				sBuilder.append('0');
			sBuilder.append(Integer.toHexString(byt_));
		}
		return sBuilder.toString().toUpperCase(Locale.US);
	}

	protected final boolean hasCookies(){
		// True when at least one cookie is held in memory, whether it was loaded at construction
		// or added later.
		return !cookies.isEmpty();
	}


}
