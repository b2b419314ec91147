/*
 * Converts WeatherInfo fields into Chinese text for display and speech, and maps weather codes to
 * drawable ids. The numeric weather code is the index into weatherArr, and montageTTSStr chains
 * that lookup with temperature, wind level and car-wash text into one sentence. getWeatherIcon
 * rewrites the shared isNight field on each call before picking a day or night drawable.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.model.WeatherInfo;

import java.util.Calendar;

public class WeatherManager {

	private static WeatherManager instance;
	private Context mContext;
	/**
	 * Indexed directly by the numeric weather code, so each entry's position must match the code.
	 */
	private String[] weatherArr = new String[] { "无", "晴", "多云", "阴", "阵雨", "雷阵雨",
			"雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪",
			"小雪", "小到中雪", "中雪", "大到中雪", "大雪", "大到暴雪", "暴雪", "雾", "冻雨", "沙尘暴",
			"扬沙", "浮沉", "无", "强沙尘暴", "飑线", "龙卷风", "吹雪", "轻雾", "小雨到中雨", "中雨到大雨",
			"大雨到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "霾" };
	private boolean isNight = true;

	private WeatherManager(Context context) {
		this.mContext = context;
	}

	public static WeatherManager getInstance(Context context) {
		if (instance == null) {
			synchronized (WeatherManager.class) {
				if (instance == null) {
					instance = new WeatherManager(context);
				}
			}
		}
		return instance;
	}

	// 拼装搜索tts
	public String montageTTSStr(WeatherInfo weatherInfo) {
		StringBuilder sb = new StringBuilder();
		// 地点
		sb.append(weatherInfo.getLocation());
		// 天气
		if (weatherArr.length > Integer.parseInt(weatherInfo.getWeatherIcon())) {
			sb.append(weatherArr[Integer.parseInt(weatherInfo.getWeatherIcon())]);
		} else {
			sb.append(weatherArr[0]);
		}

		// 温度
		String temperature = weatherInfo.getWeatherList().get(0)
				.getTemperature();
		// Every minus sign is replaced with a spoken prefix, so "-3~5" becomes a range whose low
		// part is read as below zero.
		if (temperature.contains("-")) {
			temperature = temperature.replaceAll("-", "零下");
		}
		// The text is expected as "low~high": strs[0] is the low value and strs[1] the high value,
		// so text without "~" throws here.
		String[] strs = temperature.split("~");
		sb.append("最高气温" + strs[1] + "度,最低气温" + strs[0] + "度,");
		// 风力
		sb.append(formatWindAndIndex(weatherInfo.getWindDirection(),
				weatherInfo.getWindPower()));
		// 洗车指数
		Integer hashCode = weatherInfo.getWeatherList().get(0)
				.getAirMap().get(1);
		if (hashCode != null) {
			// Out-of-range values still append the suffix, after an empty label.
			sb.append(formatWashIndex(hashCode - 1) + "洗车.");
		}
		return sb.toString();
	}

	// 拼装天气指数
	public String formatWeatherIndex(WeatherInfo weatherInfo) {
		StringBuilder sb = new StringBuilder();
		if (weatherArr.length > Integer.parseInt(weatherInfo.getWeatherIcon())) {
			sb.append(weatherArr[Integer.parseInt(weatherInfo.getWeatherIcon())]);
		} else {
			sb.append(weatherArr[0]);
		}
		return sb.toString();
	}

	// 格式化风力等级
	public String formatWindAndIndex(String windDirection, String windPower) {

		int windindex = Integer.parseInt(windPower);
		if (windindex >= 0 && windindex < 13) {
			String[] indexs = new String[] { "无风", "软风", "轻风", "微风", "和风", "清风",
					"强风", "疾风", "大风 ", "烈风", "狂风", "暴风", "飓风" };
			StringBuffer sb = new StringBuffer();
			return sb.append(indexs[windindex]).toString();
		} else
			return "";
	}

	// 格式化洗车
	public String formatWashIndex(int washindex) {
		// Accepts indexes 0 to 3 only; anything else yields an empty string.
		if (washindex >= 0 && washindex < 4) {
			String[] indexs = new String[] { "适宜", "较适宜", "较不适宜", "不宜" };
			StringBuffer sb = new StringBuffer();
			return sb.append(indexs[washindex]).toString();
		} else
			return "";
	}

	// 格式化空气质量
	public String airIndexJudge(int airIndex) {
		String result = "";
		String[] airLevel = new String[] { "优", "良", "轻度污染", "中度污染", "重度污染",
				"严重污染" };
		// The branches are checked in order, so 300 matches the 201–300 band before the last one;
		// for example, 120 gives the third level and any negative value gives an empty string.
		if (airIndex >= 0 && airIndex <= 50) {
			result = airLevel[0];
		} else if (airIndex >= 51 && airIndex <= 100) {
			result = airLevel[1];
		} else if (airIndex >= 101 && airIndex <= 150) {
			result = airLevel[2];
		} else if (airIndex >= 151 && airIndex <= 200) {
			result = airLevel[3];
		} else if (airIndex >= 201 && airIndex <= 300) {
			result = airLevel[4];
		} else if (airIndex >= 300) {
			result = airLevel[5];
		} else {
			result = "";
		}
		return result;
	}

	public int getWeatherIcon(String icon, boolean bBigSize) {
		// Only the first comma-separated field is used, and it must parse as an integer.
		String[] weatherNum = icon.split(",");
		int weather = Integer.parseInt(weatherNum[0]);
		// HOUR_OF_DAY is a whole number, so the check means hours 6 to 18 count as day. For
		// example, 18:59 is day and 5:59 is night. This is worked out each time an icon is
		// looked up.
		double calendarTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (calendarTime > 5.5 && calendarTime < 18.5) {
			isNight = false;
		} else {
			isNight = true;
		}
		int iconRes = 0;

		// Codes 1, 2, 4 and 14 have separate day and night drawables; the others use one drawable
		// at any hour.
		if (weather == 1) {
			if (isNight) {
				iconRes = R.drawable.ic_big_clearly_moon;
			} else {
				iconRes = R.drawable.ic_big_clearly_sun;
			}
		} else if (weather == 2) {
			if (isNight) {
				iconRes = R.drawable.ic_big_cloudy_moon;
			} else {
				iconRes = R.drawable.ic_big_cloudy_sun;
			}
		} else if (weather == 3) {
			iconRes = R.drawable.ic_big_overcast;
		} else if (weather == 4) {
			if (isNight) {
				iconRes = R.drawable.ic_big_shower_moon;
			} else {
				iconRes = R.drawable.ic_big_shower;
			}
		} else if (weather == 5) {
			iconRes = R.drawable.ic_big_thundershower;
		} else if (weather == 6) {
			iconRes = R.drawable.ic_big_thundershowerwithhail;
		} else if (weather == 7) {
			iconRes = R.drawable.ic_big_sleet;
		} else if (weather == 8) {
			iconRes = R.drawable.ic_big_lightrain;
		} else if (weather == 9) {
			iconRes = R.drawable.ic_big_moderaterain;
		} else if (weather == 10) {
			iconRes = R.drawable.ic_big_heavyrain;
		} else if (weather == 11) {
			iconRes = R.drawable.ic_big_rainstorm;
		} else if (weather == 12) {
			iconRes = R.drawable.ic_big_downpour;
		} else if (weather == 13) {
			iconRes = R.drawable.ic_big_extraordinaryrainstorm;
		} else if (weather == 14) {
			if (isNight) {
				iconRes = R.drawable.ic_big_snowflurry_moon;
			} else {
				iconRes = R.drawable.ic_big_snowflurry_sun;
			}
		} else if (weather == 15) {
			iconRes = R.drawable.ic_big_lightsnow;
		} else if (weather == 16) {
			iconRes = R.drawable.ic_big_lighttomoderatesnow;
		} else if (weather == 17) {
			iconRes = R.drawable.ic_big_moderatesnow;
		} else if (weather == 18) {
			iconRes = R.drawable.ic_big_moderatetoheavysnow;
		} else if (weather == 19) {
			iconRes = R.drawable.ic_big_heavysnow;
		} else if (weather == 20) {
			iconRes = R.drawable.ic_big_heavysnowtosnowstorm;
		} else if (weather == 21) {
			iconRes = R.drawable.ic_big_snowstorm;
		} else if (weather == 22) {
			// Both sizes resolve to the same drawable.
			iconRes = bBigSize ? R.drawable.ic_big_foggy
					: R.drawable.ic_big_foggy;
		} else if (weather == 23) {
			iconRes = R.drawable.ic_big_icerain;
		} else if (weather == 24) {
			iconRes = R.drawable.ic_big_duststorm;
		} else if (weather == 25) {
			iconRes = R.drawable.ic_big_sand;
		} else if (weather == 26) {
			iconRes = R.drawable.ic_big_dust;
		} else if (weather == 28) {
			iconRes = R.drawable.ic_big_sandstorm;
		} else if (weather == 29) {
			iconRes = R.drawable.ic_big_squallline;
		} else if (weather == 30) {
			iconRes = R.drawable.ic_big_cyclone;
		} else if (weather == 31) {
			iconRes = R.drawable.ic_big_blowsnow;
		} else if (weather == 32) {
			iconRes = R.drawable.ic_big_slightfog;
		} else if (weather == 33) {
			iconRes = R.drawable.ic_big_lighttmoderaterain;
		} else if (weather == 34) {
			iconRes = R.drawable.ic_big_moderatetoheavyrain;
		} else if (weather == 35) {
			iconRes = R.drawable.ic_big_heavyraintorainstorm;
		} else if (weather == 36 || weather == 37) {
			iconRes = R.drawable.ic_big_rainstormtoheavyrainstorm;
		} else if (weather == 38) {
			iconRes = R.drawable.ic_big_haze;
		} else if (weather <= 38 && weather != 27) {
			iconRes = R.drawable.sun_small;
		} else {
			iconRes = R.drawable.ic_big_unknown;
		}

		return iconRes;
	}
}
