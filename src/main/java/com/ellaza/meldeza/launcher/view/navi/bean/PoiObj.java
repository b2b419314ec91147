package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.FourServicesInfo;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiItem;

/**
 * A search result row: a POI with where it is shown (lon/lat) and where routes to it end
 * (navlon/navlat), both in 1e-5 degrees, its distance in metres, and, for gas stations, prices.
 */
public class PoiObj {
	private String nid;
	private String name;
	private String address;
	private String phone;
	private String city;
	private String typeName;
	private String categories;
	private String sortName;
	private String source;
	private String star;
	private int lon;
	private int lat;
	private int navlon;
	private int navlat;
	private int dis;
	private int index;
	/** Drawable of the detail popup's icon. */
	private int type;
	private int starIcon;
	private String oil92Price;
	private String oil95Price;
	private String cp92Price;
	private String cp95Price;

	public PoiObj() {
	}

	public PoiObj(PoiFavoriteInfo info) {
		this(info.name, info.address, info.pos, info.naviPos);
		phone = info.phone;
		typeName = info.typeName;
		city = info.regionName;
		dis = info.distance;
	}

	public PoiObj(PoiItem item) {
		this(item.name, item.address, item.pos, item.naviPos);
		phone = item.phone;
		typeName = item.typeName;
		dis = item.distance;
	}

	public PoiObj(PoiFavorite poi) {
		this(poi.name, poi.address, poi.displayPos == null ? poi.pos : poi.displayPos, poi.pos);
	}

	public PoiObj(FourServicesInfo info) {
		this(info.name, info.address, info.pos, info.pos);
		phone = info.salePhonesNumber;
		typeName = info.brandDetial;
		dis = info.distance;
	}

	private PoiObj(String name, String address, Point showPoint, Point naviPoint) {
		this.name = name;
		this.address = address;
		setShowPoint(showPoint);
		if (naviPoint == null) {
			naviPoint = showPoint;
		}
		navlon = naviPoint.x;
		navlat = naviPoint.y;
	}

	/** The place as a route end: pos is the navigation point, displayPos the shown one. */
	public PoiFavorite getPoiFavorite() {
		PoiFavorite poi = new PoiFavorite(new Point(navlon, navlat));
		poi.displayPos = getShowPoint();
		poi.name = name;
		poi.address = address;
		return poi;
	}

	public Point getShowPoint() {
		return new Point(lon, lat);
	}

	public void setShowPoint(Point point) {
		lon = point.x;
		lat = point.y;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setNavlon(int navlon) {
		this.navlon = navlon;
	}

	public void setNavlat(int navlat) {
		this.navlat = navlat;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStarIcon() {
		return starIcon;
	}

	public void setStarIcon(int starIcon) {
		this.starIcon = starIcon;
	}

	public String getOil92Price() {
		return oil92Price;
	}

	public void setOil92Price(String oil92Price) {
		this.oil92Price = oil92Price;
	}

	public String getOil95Price() {
		return oil95Price;
	}

	public void setOil95Price(String oil95Price) {
		this.oil95Price = oil95Price;
	}

	public String getCp92Price() {
		return cp92Price;
	}

	public void setCp92Price(String cp92Price) {
		this.cp92Price = cp92Price;
	}

	public String getCp95Price() {
		return cp95Price;
	}

	public void setCp95Price(String cp95Price) {
		this.cp95Price = cp95Price;
	}
}
