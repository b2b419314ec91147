package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The radio page's search history, hot words and dates, kept in SharedPreferences.
 */
public class SpUtil {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("sp_config", Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putList(Context context, String key, List<String> list) {
		putString(context, key, new JSONArray(list).toString());
	}

	/** An empty list when nothing is stored */
	public static List<String> getList(Context context, String key) {
		List<String> list = new ArrayList<String>();
		String json = getString(context, key);
		if (json != null) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/** Keeps a Serializable object as Base64 text */
	public static void putObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** null when nothing is stored or it can't be read back */
	public static Object getObject(Context context, String key) {
		String text = getString(context, key);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The same list without repeats, first occurrences kept in order */
	public static List<String> removeDuplicate(List<String> list) {
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}
}
