package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import java.util.List;

/**
 * One node of a region tree. cityInfo holds the child entries, and the flags describe what kind of
 * node this is.
 */
public class CityInfo {

    private int id;
    private String cname;
    private double lat;
    private double lon;
    /**
     * Child nodes of the same type. toString prints them recursively, so a large tree gives a very
     * long string.
     */
    private List<CityInfo> cityInfo;
	/**
	 * 城市编号
	 */
	private int cityCode;
	/**
	 * Defaults to false. Per the setter's note, false means a directly administered district or
	 * county.
	 */
	private boolean isCity;
	private String location;
	private Point point;
	private String directoryName;
	private String first;
	private boolean isHighLevel;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	/**
	 * @des 下级城市
	 * @return the cityInfo
	 */
	public List<CityInfo> getCityInfo() {
		return cityInfo;
	}
	/**
	 * @des 下级城市
	 * @param cityInfo the cityInfo to set
	 */
	public void setCityInfo(List<CityInfo> cityInfo) {
		this.cityInfo = cityInfo;
	}
	/**
	 * @des 城市编号
	 * @return the cityCode
	 */
	public int getCityCode() {
		return cityCode;
	}
	/**
	 * @des 城市编号
	 * @param cityCode the cityCode to set
	 */
	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}
	
	/**
	 * @des 是否为城市
	 * @return the isCity
	 */
	public boolean isCity() {
		return isCity;
	}
	
	/**
	 * @des <ul><li>是否为城市</li><li>true 城市</li><li>false 直辖区县</li></ul>
	 * @param isCity the isCity to set
	 */
	public void setCity(boolean isCity) {
		this.isCity = isCity;
	}
	
	/**
	 * @des 经纬度
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * @des 经纬度
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * @des 坐标点
	 * @return the point
	 */
	public Point getPoint() {
		return point;
	}
	/**
	 * @des 坐标点
	 * @param point the point to set
	 */
	public void setPoint(Point point) {
		this.point = point;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	
	
	/**
	 * @des 首字母
	 * @return the first
	 */
	public String getFirst() {
		return first;
	}
	
	/**
	 * @des 首字母
	 * @param first the first to set
	 */
	public void setFirst(String first) {
		this.first = first;
	}
	
	/**
	 * @des 高层目录
	 * @return the isHighLevel
	 */
	public boolean isHighLevel() {
		return isHighLevel;
	}
	
	/**
	 * @des 高层目录
	 * @param isHighLevel the isHighLevel to set
	 */
	public void setHighLevel(boolean isHighLevel) {
		this.isHighLevel = isHighLevel;
	}
	
	/**
	 * Prints isDistrint, which is declared further down. specialAdmin and isShow are left out.
	 */
	@Override
	public String toString() {
		return "CityInfo [id=" + id + ", cname=" + cname + ", lat=" + lat
				+ ", lon=" + lon + ", cityInfo=" + cityInfo + ", cityCode="
				+ cityCode + ", isCity=" + isCity + ", location=" + location
				+ ", point=" + point + ", directoryName=" + directoryName
				+ ", first=" + first + ", isHighLevel=" + isHighLevel
				+",isDistrint="+isDistrint+
				"]";
	}

	
	/**
	 * Declared after toString, but still an ordinary instance field. Like the other flags below,
	 * it is false until set.
	 */
	private boolean specialAdmin;
	public boolean isSpecialAdmin() {
		return specialAdmin;
	}
	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}
	
	private boolean isDistrint;
	public boolean isDistrint() {
		return isDistrint;
	}
	public void setDistrint(boolean isDistrint) {
		this.isDistrint = isDistrint;
	}
	
	//是不是展示 片区 省市的坐标
	private boolean isShow;
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	
	
}
