/*
 * Maps a few fixed relative-day phrases to a yyyy/MM/dd date, or to an inclusive date range
 * counted from today.
 */
package com.eltanix.nlu.anaylis;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private static Calendar c;

	/**
	 * 时间表达式
	 */
	public static String convertDate(String str) {
		// The static Calendar and formatter are shared across calls; a fresh Calendar is taken
		// each time so earlier additions don't carry over.
		c = Calendar.getInstance();// ---获取当前日期
		if (str.equals("今天")) {
			return sdf.format(c.getTime());
		}
		if (str.equals("明天")) {
			c.add(Calendar.DATE, 1);// ---明天
			return sdf.format(c.getTime());
		}
		if (str.equals("后天")) {
			c.add(Calendar.DATE, 2);// ---后天
			return sdf.format(c.getTime());
		}
		if (str.equals("未来三天")) {
			String startTime = sdf.format(c.getTime());
			// Ranges include today, so three days end two days on and one week ends six days on.
			c.add(Calendar.DATE, 2);
			String endTime = sdf.format(c.getTime());
			return startTime + "-" + endTime;
		}
		if (str.equals("未来一周")) {
			String startTime = sdf.format(c.getTime());
			c.add(Calendar.DATE, 6);
			String endTime = sdf.format(c.getTime());
			return startTime + "-" + endTime;
		}
		// Any other phrase gives null.
		return null;
	}
}
