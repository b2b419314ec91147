package com.ellaza.meldeza.launcher.db;

/**
 * The chat messages table. createTime holds the message time in milliseconds, as a number, so that
 * it sorts by time.
 */
public class WeMessageTable {

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS WeMessageTable ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, apikey TEXT, appMessageId TEXT, assistField TEXT,"
			+ " content TEXT, contentType INTEGER, createTime INTEGER, destination TEXT, destinationId TEXT,"
			+ " extra TEXT, location_name TEXT, location_address TEXT, mid TEXT, platformType INTEGER,"
			+ " source TEXT, source_group TEXT, sourceId TEXT, sourceId_2 TEXT, status TEXT, title TEXT,"
			+ " isMute TINYINT(2))";

	public static final String[] COLUMN = { "apikey", "appMessageId", "assistField", "content", "contentType",
			"createTime", "destination", "destinationId", "extra", "location_name", "location_address", "mid",
			"platformType", "source", "source_group", "sourceId", "sourceId_2", "status", "title", "isMute" };
}
