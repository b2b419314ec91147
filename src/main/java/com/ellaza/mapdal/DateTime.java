package com.ellaza.mapdal;

import java.util.Calendar;

/**
 * Date and time of day as the engine passes them. month runs 1 to 12.
 */
public class DateTime {
	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;

	/**
	 * The current local time.
	 */
	public DateTime() {
		Calendar now = Calendar.getInstance();
		this.year = (short) now.get(Calendar.YEAR);
		this.month = (short) (now.get(Calendar.MONTH) + 1);
		this.day = (short) now.get(Calendar.DAY_OF_MONTH);
		this.hours = (short) now.get(Calendar.HOUR_OF_DAY);
		this.minutes = (short) now.get(Calendar.MINUTE);
		this.seconds = (short) now.get(Calendar.SECOND);
	}

	/**
	 * Time of day first, then the date, in the engine's order.
	 */
	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day + " " + hours + ":" + minutes + ":" + seconds;
	}
}
