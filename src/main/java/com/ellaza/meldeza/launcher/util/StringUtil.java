package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Cuts the text to at most maxBytes, a Chinese or other non-ASCII character counting 2 bytes.
	 * null stays null.
	 */
	public static String subStringByBytes(String str, int maxBytes) {
		if (str == null) {
			return null;
		}
		int bytes = 0;
		for (int i = 0; i < str.length(); i++) {
			bytes += str.charAt(i) < 0x80 ? 1 : 2;
			if (bytes > maxBytes) {
				return str.substring(0, i);
			}
		}
		return str;
	}

	/**
	 * Drops emoji and other characters outside the basic plane, which the fonts can't show.
	 */
	public static String emojiFilter(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[\\ud800-\\udfff\\x{10000}-\\x{10ffff}\\u2600-\\u27bf\\ufe0f]", "");
	}

	/**
	 * Sets the text with its numbers highlighted.
	 */
	public static void setTextNumbersHighlighted(Context context, String text, TextView textView) {
		SpannableString span = new SpannableString(text);
		int color = context.getResources().getColor(android.R.color.holo_orange_light);
		Matcher matcher = Pattern.compile("\\d+").matcher(text);
		while (matcher.find()) {
			span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	/** Today as yyyy-MM-dd */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Both dates are the same day (yyyy-MM-dd) */
	public static boolean isDangTian(String date, String otherDate) {
		return date != null && date.equals(otherDate);
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/** A time in milliseconds as yyyy-MM-dd */
	public static String StrToDate(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/** A play count, from ten thousand on in 万, e.g. 12345 gives "1.2万" */
	public static String getPlayCount(String count) {
		long n = Long.parseLong(count);
		if (n < 10000) {
			return String.valueOf(n);
		}
		return String.format(Locale.CHINA, "%.1f万", n / 10000.0);
	}

	/** Seconds as mm:ss */
	public static String getPlayTime(int seconds) {
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
