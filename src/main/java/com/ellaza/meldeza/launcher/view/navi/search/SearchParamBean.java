package com.ellaza.meldeza.launcher.view.navi.search;

import android.content.Context;
import android.graphics.Point;

/**
 * One search request: what to look for, where (coordinates in 1e-5 degrees, x longitude), which
 * page, and where the answer goes. fromTag and searchRom let the caller match a reply to its
 * request.
 */
public class SearchParamBean {
	private Context context;
	private String keyWord;
	private String city;
	/** The region's id in the world manager; 0 for none. */
	private int cityCode;
	private int latitude;
	private int longitude;
	private int pageNum;
	private int pageSize;
	/** The POI type of a nearby search by type. */
	private int keyCode;
	private int fromTag;
	private int searchRom;
	/** The nearby search's radius in metres. */
	private int rang;
	private Point point;
	private boolean nearby;
	private boolean online;
	private ISearchListener iSearchListener;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getFromTag() {
		return fromTag;
	}

	public void setFromTag(int fromTag) {
		this.fromTag = fromTag;
	}

	public int getSearchRom() {
		return searchRom;
	}

	public void setSearchRom(int searchRom) {
		this.searchRom = searchRom;
	}

	public int getRang() {
		return rang;
	}

	public void setRang(int rang) {
		this.rang = rang;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public boolean isNearby() {
		return nearby;
	}

	public void setNearby(boolean nearby) {
		this.nearby = nearby;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public ISearchListener getiSearchListener() {
		return iSearchListener;
	}

	public void setiSearchListener(ISearchListener iSearchListener) {
		this.iSearchListener = iSearchListener;
	}

	@Override
	public String toString() {
		return "SearchParamBean [keyWord=" + keyWord + ", city=" + city + ", cityCode=" + cityCode
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", keyCode=" + keyCode + ", fromTag=" + fromTag
				+ ", searchRom=" + searchRom + ", rang=" + rang + ", point=" + point + ", nearby="
				+ nearby + ", online=" + online + "]";
	}
}
