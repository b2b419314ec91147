package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic.LogType;

/**
 * One record to store: its session, its type and its content (the data's toLog text). priority 1
 * asks for it to be sent at once.
 */
public class StatRecord {
	public String sessionId;
	public LogType type;
	public String content;
	public int priority;
	public TerminateData terminate;
	public LaunchData launch;
}
