package com.ellaza.meldeza.launcher.download.newdownload;

/**
 * Which rows a tree shows: only the top level, every row, or the rows under expanded groups.
 */
public enum TreeRecyclerType {
	SHOW_DEFUTAL, SHOW_ALL, SHOW_EXPAND
}
