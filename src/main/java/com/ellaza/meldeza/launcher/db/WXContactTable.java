package com.ellaza.meldeza.launcher.db;

/**
 * The chat contacts table. time_stamp holds the time of the contact's last message in
 * milliseconds, as a number, so that it sorts with WeMessageTable's createTime.
 */
public class WXContactTable {

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS WXContactTable ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, nickname TEXT, head_url TEXT,"
			+ " remark_name TEXT, muted INTEGER, member_count INTEGER, time_stamp INTEGER, status_show TINYINT(2))";

	public static final String[] COLUMN = { "username", "nickname", "head_url", "remark_name", "muted",
			"member_count", "time_stamp", "status_show" };
}
