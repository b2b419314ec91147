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

    /** The label of a location message (its first line). */
    public final void setLabel(String label) {
        this.first = label;
    }

    /** The place name of a location message (its second line). */
    public final void setPoiName(String poiName) {
        this.second = poiName;
    }

    public final void setSecond(String second) {
        this.second = second;
    }
}
