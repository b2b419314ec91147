package com.ellaza.android.statistics;

/**
 * The link's Md5Util (md5 of a text, lower-case hex) under the name the statistics use.
 */
public class Md5Util extends com.meldeza.android.welink.wechat.api.Md5Util {
}
