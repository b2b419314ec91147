package com.ellaza.meldeza.launcher.view.navi.bean;

/**
 * The reply of an online keyword or nearby search service, as the search controls' onLineParse
 * reads it. No such service is called: the online searches go through the map SDK.
 */
public class SearchResult {
}
