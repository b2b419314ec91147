/*
 * Backs the destination history list: each PoiFavorite becomes a row with its name and one action
 * icon, except a final entry whose name equals a fixed marker string, which is drawn as a
 * clear-history footer. mSetType, set at construction or by refresh, picks both the icon drawn in
 * getScaleView and what viewClick does on a tap: toggle a favorite, save the home or company
 * address, or open route planning. Clicks carry the row position in the view's tag and look the
 * item up again in mFavorites when they fire. The clear footer and setFav's fallback call into
 * mSearchView and mPage, so setPage must run before those are tapped.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.navi.HistorySearchView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

import java.util.List;

/**
 * 历史记录适配器
 */
public class DestHistorySearchAdapter extends ScaleAdapter {

	private Context mContext;// Activity的context
	private List<PoiFavorite> mFavorites;// 数据源
	private LayoutInflater mInflater;// 视图容器
	private SearchView mPage;// 主页面
	private HistorySearchView mSearchView;// 引入该adapter的页面
	/**
	 * Commons.SET_FAV, SET_COM or SET_HOME select those actions; any other value means route
	 * planning.
	 */
	private int mSetType;// 操作类型

	/**
	 * 普通历史记录item类型
	 */
	private static final int NORMAL_ITEM_TYPE = 0;

	/**
	 * 清理历史记录
	 */
	private static final int CLEAR_ITEM_TYPE = 1;

	/**
	 * item类型总数
	 */
	private static final int TYPE_COUNT = 2;

	/**
	 * The list is kept by reference, so clearing history in the click handler also empties the
	 * list the caller passed in.
	 */
	public DestHistorySearchAdapter(Context context, List<PoiFavorite> favorites, int type) {
		this.mContext = context;
		this.mFavorites = favorites;
		this.mSetType = type;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces both the list and the action type, then rebinds so every row's icon follows the new
	 * type.
	 */
	public void refresh(List<PoiFavorite> favorites, int type) {
		this.mFavorites = favorites;
		this.mSetType = type;
		this.notifyDataSetChanged();
	}

	public void setPage(SearchView page, HistorySearchView view) {
		mPage = page;
		mSearchView = view;
	}

	@Override
	public int getCount() {
		return mFavorites.size();
	}

	@Override
	public Object getItem(int position) {
		return mFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the last position can be the footer, and only if its name equals the marker; e.g. with
	 * three entries, position 2 carrying that name gives CLEAR_ITEM_TYPE, while positions 0 and 1
	 * always give NORMAL_ITEM_TYPE.
	 */
	@Override
	public int getItemViewType(int position) {

		// 最后一项为清空历史记录的标记数据
		if ((position == (mFavorites.size() - 1))
				&& mFavorites.get(position).name.equals("[`-100*|^_abc%@@@]")) {
			return CLEAR_ITEM_TYPE;
		}

		return NORMAL_ITEM_TYPE;
	}

	/**
	 * Two types let the list recycle footer and normal rows separately, which the holder casts in
	 * getScaleView depend on.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {

		PoiFavorite poiFavorite = mFavorites.get(position);
		// Writes a trace of the item, or "null", through AppUtils before binding.
		AppUtils.writeTxtToFile("-------223------" + (poiFavorite == null ? "null" : poiFavorite.toString()));
		int type = getItemViewType(position);
		ItemViewHolder holder;
		ClearViewHolder holder2;
		View view = null;

		switch (type) {
		case NORMAL_ITEM_TYPE:// 普通的历史记录item

			// Inflates a row only when nothing is recycled; otherwise the holder stored in the
			// view's tag is reused.
			if (null == convertView) {

				view = mInflater.inflate(R.layout.navi_searchpage_history_item, null);
				holder = new ItemViewHolder();
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.navi = (ImageView) view.findViewById(R.id.iv_navi);

				view.setTag(holder);

			} else {

				view = convertView;
				holder = (ItemViewHolder) view.getTag();
			}

			holder.name.setText(poiFavorite.name);
			// The icon mirrors what viewClick will do for the same mSetType; in favorite mode it
			// is lit when the POI is already a favorite.
			switch (mSetType) {
			case Commons.SET_FAV:// 收藏操作

				if (UserMsg.hasFavByPoi(poiFavorite)) {
					holder.navi.setImageResource(R.drawable.navi_ic_collect_light);
				} else {
					holder.navi.setImageResource(R.drawable.navi_ic_collect);
				}
				break;
			case Commons.SET_COM:// 设置单位操作
				holder.navi.setImageResource(R.drawable.navi_ic_company);
				break;
			case Commons.SET_HOME:// 设置家操作
				holder.navi.setImageResource(R.drawable.navi_ic_home);
				break;
			default:// 跳转情况，跳转到规划线路的页面
				holder.navi.setImageResource(R.drawable.nav_ic_start);
				break;
			}

			// Re-tagged on every bind because recycled views move between positions and the
			// listener reads this tag.
			holder.navi.setTag(position);

			// The holder goes to the listener so setFav can swap this row's icon after toggling.
			holder.navi.setOnClickListener(new OnMyClickListener(holder));

			break;
		case CLEAR_ITEM_TYPE:// 底部清除历史记录item

			if (null == convertView) {

				view = mInflater.inflate(R.layout.navi_layout_search_footer_view, null);
				holder2 = new ClearViewHolder();
				holder2.clear = (TextView) view.findViewById(R.id.tv_clear_msg);

				view.setTag(holder2);
			} else {

				view = convertView;
				holder2 = (ClearViewHolder) view.getTag();
			}

			// The footer listener gets no holder, since the clear branch never touches one.
			holder2.clear.setTag(position);
			holder2.clear.setOnClickListener(new OnMyClickListener(null));

			break;
		}

		return view;
	}

	private class OnMyClickListener implements View.OnClickListener {

		private ItemViewHolder holder;

		public OnMyClickListener(ItemViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			// For the footer, the position fetches the marker entry itself, which the clear branch
			// ignores.
			int pos = (Integer) v.getTag();
			PoiFavorite poiFavorite = mFavorites.get(pos);

			switch (v.getId()) {
			case R.id.iv_navi:// 规划路线点击

				viewClick(poiFavorite, holder);
				break;
			case R.id.tv_clear_msg:// 清除所有历史记录
				// Stored history is deleted first, then the in-memory list is emptied and
				// refreshed, so getCount is 0 before the history view is hidden.
				UserMsg.deleteAllHisDest();
				mFavorites.clear();
				DestHistorySearchAdapter.this.notifyDataSetChanged();
				mSearchView.showHisDestView(false);
				break;
			}
		}

	}

	private void viewClick(PoiFavorite poiFavorite, ItemViewHolder holder) {

		switch (mSetType) {
		case Commons.SET_FAV:// 收藏

			setFav(poiFavorite, holder);
			break;
		case Commons.SET_COM:// 单位.
			setCompany(poiFavorite);
			break;
		case Commons.SET_HOME:// 家
			setHome(poiFavorite);
			break;
		// The page is shown before starRoutPlan starts planning for the tapped POI.
		default:// 跳转至规划线路页面
			((MainActivity) mContext).showPage(100, 20001, null);

			NaviManager.getNaviManager().starRoutPlan(poiFavorite);
			break;
		}
	}

	/**
	 * Saves the POI as home, then returns to the page the map page reports as needing it, checking
	 * the light navigation case before the trip case and otherwise showing the search page;
	 * observers are notified for every non-null POI.
	 */
	public void setHome(final PoiFavorite f) {
		if (f == null)
			return;

		UserMsg.saveHomeAddress(f);
		if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 1, null);
		} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 102, null);
		} else {
			showSearchPage();
		}

		// 通知家地址被修改
		NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);

	}

	/**
	 * Same flow as setHome, except the light navigation case goes through the activity interface's
	 * showJumpFirstPage instead of showJumpPrevious.
	 */
	private void setCompany(PoiFavorite poi) {
		if (poi == null)
			return;

		UserMsg.saveComAddress(poi);
		if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
			NaviManager.getNaviManager().getActivityInterface()
					.showJumpFirstPage(-1, 1, null);
		} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
			((MainActivity) mContext).showJumpPrevious(100, 102, null);
		} else {
			showSearchPage();
		}

		// 通知单位地址被修改
		NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);

	}

	// 收藏
	private void setFav(PoiFavorite poi, ItemViewHolder holder) {
		// A toggle: an existing favorite is removed and its icon reset with no navigation or
		// notification, while a new one is added, the page is switched and observers are notified.
		if (poi == null)
			return;

		if (UserMsg.hasFavByPoi(poi)) {
			UserMsg.deleteFavByPoi(poi);
			holder.navi.setImageResource(R.drawable.nav_ic_collect_n);
		} else {
			holder.navi.setImageResource(R.drawable.nav_ic_collect_p);
			UserMsg.addFav(poi);
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
				((MainActivity) mContext).showJumpPrevious(100, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {
				((MainActivity) mContext).showJumpPrevious(100, 102, null);
			} else {
				mPage.getPage().showContentView(5);
			}

			// 通知新增收藏点
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);
		}

	}

	/**
	 * With no page set, nothing is shown.
	 */
	private void showSearchPage() {
		if (mPage != null) {
			mPage.showQuicklyView(true);
		}
	}

	/**
	 * Stored in each normal row's tag so recycled rows skip the view lookups.
	 */
	class ItemViewHolder {
		TextView name;// 历史记录表名称
		ImageView navi;// 导航

	}

	class ClearViewHolder {
		TextView clear;// 清除历史记录
	}

}
