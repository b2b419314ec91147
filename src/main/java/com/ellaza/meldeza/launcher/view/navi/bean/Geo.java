package com.ellaza.meldeza.launcher.view.navi.bean;

public class Geo {

	/**
	 * @des 几何类型
	 */
	private String type;
	
	/**
	 * @des 几何数据 "POINT(lon lat)"
	 */
	private String value;
	
	/**
	 * @des 几何类型
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @des 几何类型
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * @des 几何数据
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @des 几何数据
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Strips the "POINT(" prefix and the ")" and splits on one space. "POINT(116.5 39.9)" gives
	 * "116.5" here and "39.9" from getLat. A value with no space makes getLat throw.
	 */
	public String getLon() {
		if(this.value==null){
			return null;
		}
		return this.value.replaceFirst("POINT\\(", "").replaceFirst("\\)", "").split(" ")[0];
	}
	public String getLat() {
		if(this.value==null){
			return null;
		}
		return this.value.replaceFirst("POINT\\(", "").replaceFirst("\\)","").split(" ")[1];
	}
	
}
