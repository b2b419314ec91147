package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Search response for gas stations. The station list can arrive in content, data, businesses or
 * result, depending on the response shape.
 */
public class GasObj {
	
	private String code;
	private String total;
	private List<Gases> content;
	/**
	 * @des 失败返回的错误消息
	 */
	private String detail;
	private String totalCount;
	private String currentPage;
	private String pageSize;
	private String totalPage;
	private List<Gases> data;
	private Result result;
	/**
	 * @des 周边检索状态
	 */
	private String status;
	/**
	 * @des 数据总数
	 */
	private String total_count;
	/**
	 * @des POI返回个数
	 */
	private String count;
	private List<Gases> businesses;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @des 总页数
	 * @return the total
	 */
	public String getTotal() {
		return total;
	}
	
	/**
	 * @des 总页数
	 * @param total the total to set
	 */
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * @des 加油站集合
	 * @return the content
	 */
	public List<Gases> getContent() {
		return content;
	}
	/**
	 * @des 加油站集合
	 * @param content the content to set
	 */
	public void setContent(List<Gases> content) {
		this.content = content;
	}
	
	/**
	 * @des 失败返回的错误消息
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}
	
	/**
	 * @des 失败返回的错误消息
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	/**
	 * @des 获得请求加油站id
	 * @param maxLimit the maximum number of ids to join
	 * @return the ids joined by commas, or null if there are none
	 */
	public String getIds(int maxLimit) {
		// Takes the first non-null list among content, data and result's content. type records
		// which one was used, so the matching id getter is called: 0 getId, 1 getPoiId, 2
		// getDocid.
		String ids = null;
		int type = 0;
		List<Gases> list = content;
		if (list == null) {
			// The chosen list is kept in a local, so content is left as it was and a later call
			// picks the same list and getter again.
			list = data;
			type = 1;
		}
		if (list == null && result != null) {
			// When content, data and result are all null, there are no ids.
			list = result.getContent();
			type = 2;
		}
		if (list == null || list.isEmpty()) {
			return ids;
		}
		// Joins at most maxLimit ids. Example: ids a, b, c with maxLimit 2 give "a,b". A maxLimit
		// of zero or less returns null.
		for (int i = 0; i < list.size() && i < maxLimit; i++) {
			Gases gases = list.get(i);
			String id = "";
			switch (type) {
			case 0:
				id = gases.getId();
				break;
			case 1:
				id = gases.getPoiId();
				break;
			case 2:
				id = gases.getDocid();
				break;
			default:
				break;
			}
			// The first id starts the string, so there is no leading comma.
			if (i == 0) {
				ids = id;
			} else {
				ids = ids + "," + id;
			}
		}
		return ids;
	}
	
	/**
	 * @des 获得poiobj
	 * @param defaultType type name used when a station has no brand
	 * @return the converted POIs
	 */
	public List<PoiObj> getPois(String defaultType) {
		// Tries content, then businesses, then result's content; data is never used here. Returns
		// an empty list, not null, when nothing has entries.
		List<PoiObj> poiList = new ArrayList<PoiObj>();
		
		// The list found is written back into content.
		if (content == null) {
			content = businesses;
		}
		if (content == null && result != null) {
			content = result.getContent();
		}
		if (content == null || content.isEmpty()) {
			return poiList;
		}
		for (Gases gases : content) {
			PoiObj poiObj = new PoiObj();
			poiObj.setNid(gases.getId());
			poiObj.setName(gases.getName());
			poiObj.setAddress(gases.getAddress());
			// Degree strings are scaled by 100000 and truncated, so "116.5" becomes 11650000. A
			// null or non-numeric coordinate throws from parseDouble. Display coordinates go to
			// lon/lat, and the plain ones to navlon/navlat.
			poiObj.setLon((int)(Double.parseDouble(gases.getDisplayLon())*100000));
			poiObj.setLat((int)(Double.parseDouble(gases.getDisplayLat())*100000));
			poiObj.setNavlon((int)(Double.parseDouble(gases.getLon())*100000));
			poiObj.setNavlat((int)(Double.parseDouble(gases.getLat())*100000));
			if (gases.getBrand() != null) {
				poiObj.setTypeName(gases.getBrand());
			} else {
				poiObj.setTypeName(defaultType);
			}
			poiObj.setStar(gases.getStar());
			poiObj.setDis(NaviManager.getNaviManager().getDistance(poiObj.getShowPoint(), NaviManager.getNaviManager().getCarPoint()));
			poiObj.setOil92Price(gases.get92Price());
			poiObj.setOil95Price(gases.get95Price());
			poiObj.setCp92Price(gases.getCp92Price());
			poiObj.setCp95Price(gases.getCp95Price());
			poiObj.setSource(gases.getSource());
			// Only the first category is kept. A null or empty array leaves it unset.
			if (gases.getCategories() != null && gases.getCategories().length > 0) {
				poiObj.setCategories(gases.getCategories()[0]);
			}
			poiObj.setSortName(gases.getSortName());
			// If there is no telephone, the phone field is not touched.
			if (gases.getTelephone() != null) {
				poiObj.setPhone(gases.getTelephone());
			}
			poiList.add(poiObj);
		}
		return poiList;
	}
	
	/**
	 * @des 数据总数
	 * @return the totalCount
	 */
	public String getTotalCount() {
		return totalCount;
	}
	
	/**
	 * @des 数据总数
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * @des 当前页
	 * @return the currentPage
	 */
	public String getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * @des 当前页
	 * @param currentPage the currentPage to set
	 */
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}
	
	/**
	 * @des 每页数量
	 * @return the pageSize
	 */
	public String getPageSize() {
		return pageSize;
	}
	
	/**
	 * @des 每页数量
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * @des 总页数
	 * @return the totalPage
	 */
	public String getTotalPage() {
		return totalPage;
	}
	
	/**
	 * @des 总页数
	 * @param totalPage the totalPage to set
	 */
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	
	/**
	 * @des 加油站集合
	 * @return the data
	 */
	public List<Gases> getData() {
		return data;
	}
	
	/**
	 * @des 加油站集合
	 * @param data the data to set
	 */
	public void setData(List<Gases> data) {
		this.data = data;
	}
	
	/**
	 * @des 返回的结果
	 * @return the result
	 */
	public Result getResult() {
		return result;
	}
	
	/**
	 * @des 返回的结果
	 * @param result the result to set
	 */
	public void setResult(Result result) {
		this.result = result;
	}
	
	/**
	 * @des 周边检索状态
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	
	/**
	 * @des 周边检索状态
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * @des 数据总数
	 * @return the total_count
	 */
	public String getTotal_count() {
		return total_count;
	}
	
	/**
	 * @des 数据总数
	 * @param total_count the total_count to set
	 */
	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}
	
	/**
	 * @des POI返回个数
	 * @return the count
	 */
	public String getCount() {
		return count;
	}
	
	/**
	 * @des POI返回个数
	 * @param count the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}
	
	/**
	 * @des 某一个类别的POI信息
	 * @return the businesses
	 */
	public List<Gases> getBusinesses() {
		return businesses;
	}
	
	/**
	 * @des 某一个类别的POI信息
	 * @param businesses the businesses to set
	 */
	public void setBusinesses(List<Gases> businesses) {
		this.businesses = businesses;
	}
	
	
}
