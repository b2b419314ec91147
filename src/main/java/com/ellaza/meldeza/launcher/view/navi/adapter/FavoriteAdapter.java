/*
 * Binds each stored favorite POI to a row showing its name, address and, when the map is ready,
 * its distance from the car. The adapter itself is the click listener for every row's distance
 * view and delete icon, both of which carry their row position as a tag. A delete goes to UserMsg,
 * then the page's deleteItem, then an observer notification; a tap on the distance view hands the
 * POI to the page's goNavi. Both click paths call into mPage, so setPage must run before rows are
 * clicked.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;

import java.util.List;

/**
 * My Favorite List
 */
public class FavoriteAdapter extends ScaleAdapter implements View.OnClickListener {

	/**
	 * Kept by reference; refresh swaps it wholesale.
	 */
	private List<PoiFavorite> mPoiObjects;
	private Context mContext;
	private LayoutInflater mInflater;
	private FavoriteView mPage;

	public FavoriteAdapter(Context context, List<PoiFavorite> favorites) {
		super();
		mPoiObjects = favorites;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void refresh(List<PoiFavorite> poiObjects) {
		mPoiObjects = poiObjects;
		this.notifyDataSetChanged();
	}

	public void setPage(FavoriteView page) {
		mPage = page;
	}

	@Override
	public int getCount() {
		return mPoiObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiObjects.get(position);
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
			view = mInflater.inflate(R.layout.navi_favoritepage_item, null);
			holder.ll_fav_navi = (ScaleTextView) view.findViewById(R.id.ll_fav_navi);
			holder.tvName = (ScaleTextView) view.findViewById(R.id.tv_fav_name);
			holder.tvAddr = (ScaleTextView) view.findViewById(R.id.tv_fav_address);
			// The distance is written on the same view that is the navigation tap target, so
			// hiding the distance hides that target too.
			holder.tvDis = holder.ll_fav_navi;
			holder.ivDelete = (ScaleImageView) view.findViewById(R.id.iv_fav_delete);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		PoiFavorite poi = mPoiObjects.get(position);

		// A positive poiId prefixes the name, e.g. id 3 and name "Park" give "3.Park"; zero or
		// negative ids show the bare name.
		if (poi.poiId > 0) {
			holder.tvName.setText(poi.poiId + "." + poi.name);
		} else {
			holder.tvName.setText(poi.name);
		}
		

		// Distance needs a finished map plus both a car and a POI position; before map init every
		// row hides it.
		if (NaviManager.getNaviManager().isMapInitFinish()) {
			Point myPoint = NaviManager.getNaviManager().getCarPoint();
			if (myPoint != null && poi.pos != null) {
				holder.tvDis.setText(Tools.formatKMen(NaviManager.getNaviManager().getDistance(myPoint, poi.pos)));
				holder.tvDis.setVisibility(View.VISIBLE);
			} else {
				holder.tvDis.setVisibility(View.GONE);
			}

		} else {
			holder.tvDis.setVisibility(View.GONE);
		}

		String address = poi.address;
		// Null or empty addresses show the placeholder string instead.
		if (TextUtils.isEmpty(address)) {
			holder.tvAddr.setText(mContext.getString(R.string.navi_no_address));
		} else {
			holder.tvAddr.setText(address);

		}
		// Tags are reset on every bind because recycled views change positions.
		holder.ll_fav_navi.setTag(position);
		holder.ll_fav_navi.setOnClickListener(this);

		holder.ivDelete.setTag(position);
		holder.ivDelete.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag();
		PoiFavorite poiObj = mPoiObjects.get(pos);

		switch (v.getId()) {
		case R.id.iv_fav_delete:// 删除.

			UserMsg.deleteFavByPoi(poiObj);
			// The stored favorite is deleted before the page drops the row at the same position.
			mPage.deleteItem(pos);
			
			//通知收藏点被取消
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleColloct, null);
			

			break;
		case R.id.ll_fav_navi:// 导航

			mPage.goNavi(poiObj);
			break;

		default:
			break;
		}

	}

	class ViewHolder {
		ScaleTextView ll_fav_navi;
		ScaleTextView tvName, tvAddr, tvDis;
		ScaleImageView ivDelete, ivNavi;
	}

}
