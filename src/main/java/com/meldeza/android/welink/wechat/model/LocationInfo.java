package com.meldeza.android.welink.wechat.model;

/**
 * 地理位置
 */
public class LocationInfo {

	/**
	 * Neither field has a default, so both read null until set.
	 */
	private String first;

	private String second;


    public final String getFirst() {
        return this.first;
    }

    public final void setFirst(String first) {
        this.first = first;
    }


    public final String getSecond() {
        return this.second;
    }

    public final void setSecond(String second) {
        this.second = second;
    }
}
