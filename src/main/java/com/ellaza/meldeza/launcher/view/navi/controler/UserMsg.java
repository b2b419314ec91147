package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The navigation user's data, kept in one SharedPreferences file: home and company, favourites,
 * destination history and searched words (JSON arrays, newest last), the last car position and
 * the map and route settings. initUserMsg must run before any other call.
 * <p>
 * A place is stored as {"name", "address", "x", "y"} with x/y its pos (the navigation point,
 * 1e-5 degrees) and "displayX"/"displayY" its displayPos. Two places are the same when name and
 * pos are equal.
 */
public class UserMsg {

	private static final String PREFS_NAME = "navi_user_msg";
	private static final String HOME = "home";
	private static final String COMPANY = "company";
	private static final String FAVORITES = "favorites";
	private static final String HIS_DEST = "hisDest";
	private static final String SUGGEST_WORD = "suggestWord";

	private static SharedPreferences mPreferences;

	public static void initUserMsg(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- places

	public static PoiFavorite jsonToPoiFavorite(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		PoiFavorite poi = new PoiFavorite(new Point(jo.getInt("x"), jo.getInt("y")));
		if (jo.has("displayX")) {
			poi.displayPos = new Point(jo.getInt("displayX"), jo.getInt("displayY"));
		}
		poi.name = jo.optString("name");
		poi.address = jo.optString("address");
		return poi;
	}

	private static JSONObject poiToJson(PoiFavorite poi) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("name", poi.name == null ? "" : poi.name);
		jo.put("address", poi.address == null ? "" : poi.address);
		jo.put("x", poi.pos.x);
		jo.put("y", poi.pos.y);
		if (poi.displayPos != null) {
			jo.put("displayX", poi.displayPos.x);
			jo.put("displayY", poi.displayPos.y);
		}
		return jo;
	}

	private static boolean isSamePlace(JSONObject jo, PoiFavorite poi) {
		String name = poi.name == null ? "" : poi.name;
		return poi.pos != null && jo.optInt("x") == poi.pos.x && jo.optInt("y") == poi.pos.y
				&& jo.optString("name").equals(name);
	}

	private static PoiFavorite getPlace(String key) {
		String json = mPreferences.getString(key, null);
		if (json != null) {
			try {
				return jsonToPoiFavorite(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static void savePlace(String key, PoiFavorite poi) {
		try {
			mPreferences.edit().putString(key, poiToJson(poi).toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static PoiFavorite getHomeAddress() {
		return getPlace(HOME);
	}

	public static void saveHomeAddress(PoiFavorite poi) {
		savePlace(HOME, poi);
	}

	public static PoiFavorite getComAddress() {
		return getPlace(COMPANY);
	}

	public static void saveComAddress(PoiFavorite poi) {
		savePlace(COMPANY, poi);
	}

	// ---------------------------------------------------------------- lists of places

	private static JSONArray getArray(String key) {
		try {
			return new JSONArray(mPreferences.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void putArray(String key, JSONArray array) {
		mPreferences.edit().putString(key, array.toString()).commit();
	}

	/** The index of the place in the stored list, -1 when it is not there. */
	private static int indexOf(JSONArray array, PoiFavorite poi) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null && isSamePlace(jo, poi)) {
				return i;
			}
		}
		return -1;
	}

	private static void addPlace(String key, PoiFavorite poi) {
		JSONArray array = getArray(key);
		try {
			array.put(poiToJson(poi));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		putArray(key, array);
	}

	private static void removePlace(String key, PoiFavorite poi) {
		JSONArray array = getArray(key);
		int index = indexOf(array, poi);
		if (index >= 0) {
			array.remove(index);
			putArray(key, array);
		}
	}

	/** The favourites as a JSON array, newest last; "" when none was ever stored. */
	public static String getFav() {
		return mPreferences.getString(FAVORITES, "");
	}

	public static void addFav(PoiFavorite poi) {
		addPlace(FAVORITES, poi);
	}

	public static void deleteFavByPoi(PoiFavorite poi) {
		removePlace(FAVORITES, poi);
	}

	public static boolean hasFavByPoi(PoiFavorite poi) {
		return indexOf(getArray(FAVORITES), poi) >= 0;
	}

	/** The destinations navigated to, as a JSON array, newest last; "" when none was stored. */
	public static String getHisDest() {
		return mPreferences.getString(HIS_DEST, "");
	}

	public static void addHisDest(PoiFavorite poi) {
		addPlace(HIS_DEST, poi);
	}

	/** Moves a stored destination to the end, as the newest. */
	public static void updateDestPoi(PoiFavorite poi) {
		removePlace(HIS_DEST, poi);
		addPlace(HIS_DEST, poi);
	}

	public static boolean hasHisDestByPoi(PoiFavorite poi) {
		return indexOf(getArray(HIS_DEST), poi) >= 0;
	}

	public static void deleteAllHisDest() {
		mPreferences.edit().remove(HIS_DEST).commit();
	}

	// ---------------------------------------------------------------- searched words

	/** The searched words as a JSON array of strings, newest last; "" when none was stored. */
	public static String getSuggestWord() {
		return mPreferences.getString(SUGGEST_WORD, "");
	}

	private static int indexOfWord(JSONArray array, String word) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(word)) {
				return i;
			}
		}
		return -1;
	}

	public static void addSuggestWord(String word) {
		putArray(SUGGEST_WORD, getArray(SUGGEST_WORD).put(word));
	}

	/** Moves a stored word to the end, as the newest. */
	public static void updateSuggestWord(String word) {
		JSONArray array = getArray(SUGGEST_WORD);
		int index = indexOfWord(array, word);
		if (index >= 0) {
			array.remove(index);
		}
		putArray(SUGGEST_WORD, array.put(word));
	}

	public static boolean hasSuggestByWord(String word) {
		return indexOfWord(getArray(SUGGEST_WORD), word) >= 0;
	}

	public static void deleteAllSuggestWord() {
		mPreferences.edit().remove(SUGGEST_WORD).commit();
	}

	// ---------------------------------------------------------------- navigation state

	/** False while a route is planned and not yet left; the last destination is offered again then. */
	public static boolean isExitNaviRoute() {
		return mPreferences.getBoolean("exitNaviRoute", true);
	}

	public static void saveExitNaviRoute(boolean exit) {
		mPreferences.edit().putBoolean("exitNaviRoute", exit).commit();
	}

	/** The last known car position; before the first fix, the map's default centre. */
	public static Point getMyCarPosition() {
		return new Point(mPreferences.getInt("carX", 11639750), mPreferences.getInt("carY", 3990850));
	}

	public static void saveMyCarPosition(Point point) {
		mPreferences.edit().putInt("carX", point.x).putInt("carY", point.y).commit();
	}

	// ---------------------------------------------------------------- settings

	/** 1 day, 2 night, 3 automatic. */
	public static int getMapNightMode() {
		return mPreferences.getInt("mapNightMode", 1);
	}

	public static void saveMapNightMode(int mode) {
		mPreferences.edit().putInt("mapNightMode", mode).commit();
	}

	/** 0 simple, 1 normal, 2 detailed. */
	public static int getSpekerMode() {
		return mPreferences.getInt("spekerMode", 1);
	}

	public static void saveSpekerMode(int mode) {
		mPreferences.edit().putInt("spekerMode", mode).commit();
	}

	/** 0 north up, 1 heading up, 2 3D. */
	public static int getMapNaviType() {
		return mPreferences.getInt("mapNaviType", 0);
	}

	public static void saveMapNaviType(int type) {
		mPreferences.edit().putInt("mapNaviType", type).commit();
	}

	/** The map's zoom level; 0 when none was saved. */
	public static int getMapZoomLevel() {
		return mPreferences.getInt("mapZoomLevel", 0);
	}

	public static void saveMapZoomLevel(int level) {
		mPreferences.edit().putInt("mapZoomLevel", level).commit();
	}

	/** The route rule: 0 recommended, 1 shortest, 2 highways first, 3 least toll. */
	public static int getRule() {
		return mPreferences.getInt("routeRule", 0);
	}

	public static void setRouteRule(int rule) {
		mPreferences.edit().putInt("routeRule", rule).commit();
	}

	/** The simulation speed factor (1, 3 or 5). */
	public static float getSimSpeed() {
		return mPreferences.getFloat("simSpeed", 3);
	}

	public static void setSimSpeed(int speed) {
		mPreferences.edit().putFloat("simSpeed", speed).commit();
	}

	private static boolean getFlag(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	private static void saveFlag(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getEnableTmc() {
		return getFlag("enableTmc", false);
	}

	public static void saveEnableTmc(boolean enable) {
		saveFlag("enableTmc", enable);
	}

	public static boolean getTmcSpekerEnable() {
		return getFlag("tmcSpeker", true);
	}

	public static void saveTmcSpekerEnable(boolean enable) {
		saveFlag("tmcSpeker", enable);
	}

	public static boolean getEyeSpekerEnable() {
		return getFlag("eyeSpeker", true);
	}

	public static void saveEyeSpekerEnable(boolean enable) {
		saveFlag("eyeSpeker", enable);
	}

	/** True when the user zooms by hand (no automatic zoom while driving). */
	public static boolean getHandMapZoomEnable() {
		return getFlag("handMapZoom", false);
	}

	public static void saveHandMapZoomEnable(boolean enable) {
		saveFlag("handMapZoom", enable);
	}

	/** Location do-not-disturb: true keeps shared-location messages quiet while navigating. */
	public static boolean getLocationMsgDisturbEnable() {
		return getFlag("locationMsgDisturb", false);
	}

	public static void saveLocationMsgDisturbEnable(boolean enable) {
		saveFlag("locationMsgDisturb", enable);
	}

	public static boolean getSearchRouteOffline() {
		return getFlag("searchRouteOffline", false);
	}

	public static void saveSearchRouteOffline(boolean offline) {
		saveFlag("searchRouteOffline", offline);
	}

	/** Avoid highways. */
	public static boolean getHighSpeed() {
		return getFlag("avoidHighSpeed", false);
	}

	public static void setHighSpeed(boolean avoid) {
		saveFlag("avoidHighSpeed", avoid);
	}

	/** Avoid ferries. */
	public static boolean getFerry() {
		return getFlag("avoidFerry", false);
	}

	public static void setFerry(boolean avoid) {
		saveFlag("avoidFerry", avoid);
	}

	/** Avoid congestion (plan with live traffic). */
	public static boolean getCongestion() {
		return getFlag("avoidCongestion", false);
	}

	public static void setCongestion(boolean avoid) {
		saveFlag("avoidCongestion", avoid);
	}
}
