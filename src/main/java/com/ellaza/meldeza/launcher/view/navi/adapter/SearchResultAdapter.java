/*
 * Binds search results (PoiObj) to rows with name, address, distance from the car and one action
 * icon whose look and behavior follow mSetType: favorite toggle, save home or company, or route
 * planning. getScaleView stores the car position it used in myPoint, and the route planning branch
 * of viewClick reuses that stored point to refuse destinations that are too close. Actions resolve
 * the row through the position tag on the icon, and their return paths go through
 * mSearchResultView, which setPage must supply beforehand.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

/**
 * 搜索结果列表适配器
 *
 */
public class SearchResultAdapter extends ScaleAdapter {

	private List<PoiObj> mPoiObjs;
	private Context mContext;
	private LayoutInflater mInflater;
	private SearchResultView mSearchResultView;
	private int mSetType;
	/**
	 * Car position from the most recent bind, shared with viewClick's distance check.
	 */
	private Point myPoint;

	public SearchResultAdapter(Context context, List<PoiObj> poiObjs, int setType) {
		super();
		mPoiObjs = poiObjs;
		mContext = context;
		mSetType = setType;
		mInflater = LayoutInflater.from(mContext);
	}

	public void refresh(List<PoiObj> poiObjs, int type) {
		mPoiObjs = poiObjs;
		mSetType = type;
		this.notifyDataSetChanged();
	}

	public void setPage(SearchResultView searchResultView) {
		mSearchResultView = searchResultView;
	}

	@Override
	public int getCount() {
		return mPoiObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = null;

		if (null == convertView) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.navi_sresultpage_item, null);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvAddr = (TextView) view.findViewById(R.id.tv_address);
			holder.tvDis = (TextView) view.findViewById(R.id.tv_distance);
			holder.ivNavi = (ImageView) view.findViewById(R.id.iv_navi);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PoiObj poi = mPoiObjs.get(position);

		// Fetched on every bind; a null point, or one with x or y at or below zero, is replaced by
		// the fixed point below, so e.g. (0, 5) is replaced too.
		myPoint = NaviManager.getNaviManager().getCarPoint();

		// 无有效车辆位置时使用默认坐标
		if (myPoint == null || (myPoint != null && (myPoint.y <= 0 || myPoint.x <= 0))) {
			myPoint = new Point(11639750, 3990850);
		}

		// Distance runs from the POI's display point to myPoint and is formatted by
		// Tools.formatKMen.
		holder.tvDis.setText(Tools.formatKMen(NaviManager.getNaviManager().getDistance(poi.getShowPoint(), myPoint)));

		String addrStr = poi.getAddress();
		if (TextUtils.isEmpty(addrStr)) {
			holder.tvAddr.setText(mContext.getString(R.string.navi_no_address));
		} else {
			holder.tvAddr.setText(addrStr);
		}

		// A sort name prefixes the name, e.g. "A" and "Cafe" give "A.Cafe".
		if (!Utils.isNull(poi.getSortName())) {

			holder.tvName.setText(poi.getSortName() + "." + poi.getName());
		} else {
			holder.tvName.setText(poi.getName());
		}

		// The icon mirrors what viewClick does for the same mSetType; in favorite mode it is lit
		// for POIs already saved.
		switch (mSetType) {
		case Commons.SET_FAV:// 收藏操作

			if (UserMsg.hasFavByPoi(poi.getPoiFavorite())) {

				holder.ivNavi.setImageResource(R.drawable.navi_ic_collect_light);
			} else {
				holder.ivNavi.setImageResource(R.drawable.navi_ic_collect);
			}
			break;
		case Commons.SET_COM:// 设置单位操作
			holder.ivNavi.setImageResource(R.drawable.navi_ic_company);
			break;
		case Commons.SET_HOME:// 设置家操作
			holder.ivNavi.setImageResource(R.drawable.navi_ic_home);
			break;
		default://跳转情况，跳转到规划线路的页面
			holder.ivNavi.setImageResource(R.drawable.nav_ic_start);
			break;
		}

		// Re-tagged on every bind, since the listener reads the position from here.
		holder.ivNavi.setTag(position);

		holder.ivNavi.setOnClickListener(new OnMyClickListener(holder));

		return view;
	}

	private class OnMyClickListener implements View.OnClickListener {

		private ViewHolder holder;

		public OnMyClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			int pos = (Integer) v.getTag();
			PoiObj poiObj = mPoiObjs.get(pos);

			switch (v.getId()) {
			case R.id.iv_navi:// 规划路线点击

				viewClick(poiObj, holder);
				break;
			}
		}

	}

	private void viewClick(PoiObj poiObj, ViewHolder holder) {

		switch (mSetType) {
		case Commons.SET_FAV:// 收藏

			setFav(poiObj, holder);
			break;
		case Commons.SET_COM:// 单位.
			setCompany(poiObj);
			break;
		case Commons.SET_HOME:// 家
			setHome(poiObj);

			break;
		// The check uses myPoint from the most recent getScaleView, not necessarily this row's
		// bind; below 50 a toast is shown and neither the page switch nor planning happens.
		default:

			// 起终点距离过近时不规划路线
			if (NaviManager.getNaviManager().getDistance(poiObj.getShowPoint(), myPoint) < 50) {
				mSearchResultView.getPage().showToast(mContext.getString(R.string.start_end_distance_too_short));
				return;
			}

			// 跳转
			((MainActivity) mContext).showPage(100, 20001, null);

			NaviManager.getNaviManager().starRoutPlan(poiObj.getPoiFavorite());
			break;
		}
	}

	/**
	 * Saves the POI's PoiFavorite as home, returns to the light navigation or trip page if the map
	 * page asks for it, else shows the search main view, then notifies observers.
	 */
	public void setHome(PoiObj poi) {
		if (poi == null)
			return;

		UserMsg.saveHomeAddress(poi.getPoiFavorite());
		if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 1, null);
		} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 102, null);
		} else {
			mSearchResultView.getPage().showSearchMainView();
		}

		// 通知家地址被修改
		NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);

	}

	/**
	 * Same flow as setHome but saves the company address; here the light navigation case also uses
	 * showJumpPrevious.
	 */
	private void setCompany(PoiObj poi) {
		if (poi == null)
			return;

		UserMsg.saveComAddress(poi.getPoiFavorite());
		if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 1, null);
		} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 102, null);
		} else {
			mSearchResultView.getPage().showSearchMainView();
		}

		// 通知单位地址被修改
		NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);

	}

	// 收藏
	private void setFav(PoiObj poi, ViewHolder holder) {
		// A toggle: removing resets the icon only, while adding switches page and notifies
		// observers.
		if (poi == null)
			return;
		PoiFavorite poiFavorite = poi.getPoiFavorite();

		if (UserMsg.hasFavByPoi(poiFavorite)) {
			UserMsg.deleteFavByPoi(poiFavorite);
			holder.ivNavi.setImageResource(R.drawable.nav_ic_collect_n);
		} else {
			holder.ivNavi.setImageResource(R.drawable.nav_ic_collect_p);
			UserMsg.addFav(poiFavorite);
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
				((MainActivity) mContext).showJumpPrevious(100, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
				((MainActivity) mContext).showJumpPrevious(100, 102, null);
			} else {
				mSearchResultView.getPage().showContentView(5);
			}

			// 通知新增收藏点
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);
		}

	}

	/**
	 * Stored in each row's tag so recycled rows skip the view lookups.
	 */
	class ViewHolder {

		TextView tvName, tvAddr, tvDis;
		ImageView ivNavi;
	}

}
