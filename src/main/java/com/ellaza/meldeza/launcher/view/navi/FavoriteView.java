/*
 * Lists the user's saved favorite places in a paged view and starts navigation or favorite setup
 * from them. init and deleteItem both re-read the stored favorites JSON from UserMsg. They turn it
 * into PoiFavorite entries for the FavoritePagerView and a parallel PoiObj list in mPoolPois, then
 * switch between the result and empty layouts. The up and down buttons page the pager and then
 * refresh the page label and button states. Item actions go through MainActivity pages or
 * NaviManager observers, and isFromOutPage, set by setPage, chooses which path is taken.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.widget.pager.FavoritePagerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能：收藏的view
 */
public class FavoriteView extends BaseView implements View.OnClickListener {

	private SearchPage mSearchPage;
	private MyTripPage mTripPage;
	/**
	 * Kept in the same order as the pager's list, so a favorite's poiId minus one indexes it.
	 * onItemClick passes it to the next page as the FilterObj tag, and onBack empties it.
	 */
	private List<PoiObj> mPoolPois = null;
	private View mView;
	private Context mContext;
	// 下页的按钮
	private ScaleImageView mIvNextPage;
	// 上页的按钮
	private ScaleImageView mIvUpPage;
	// 当前页码数
	private ScaleTextView mTvPage;
	// 当前界面没有找到数据的提示
	private ScaleTextView mTvEmpty;
	// 标识当前界面是在主界面还是要离开主界面
	private boolean isFromOutPage;
	// 中间显示的内容区域
	private ScaleLinearLayout mSearchResultLayout;
	// 没有资料时显示的内容区域
	private ScaleLinearLayout mEmptyLayout;
	// 数据显示的pagerview
	private FavoritePagerView mPagerView;

	public FavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteView(Context context) {
		super(context);
	}

	/**
	 * 功能：显示界面
	 * 
	 * @param searchPage
	 * @param tripPage
	 * @param isFromOutPage
	 */
	public void setPage(SearchPage searchPage, MyTripPage tripPage,
			boolean isFromOutPage) {
		mSearchPage = searchPage;
		mTripPage = tripPage;
		this.isFromOutPage = isFromOutPage;
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.navi_favorite_layout, null);

		mPagerView = (FavoritePagerView) mView.findViewById(R.id.pager_view);
		mPagerView.setFavoritePage(this);

		mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
		mTvEmpty = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
		mTvEmpty.setText(mContext.getString(R.string.navi_favorite_empty_message));
		mEmptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
		mSearchResultLayout = (ScaleLinearLayout) mView
				.findViewById(R.id.ll_search_result);
		setListener();
		addView(mView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 功能：UI事件监听
	 */
	private void setListener() {
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
	}

	/**
	 * 功能：加载数据
	 */
	public void init() {
		String json = UserMsg.getFav();
		// No stored text means no favorites, so only the empty layout is shown.
		if (TextUtils.isEmpty(json)) {
			showEmptyView();
			return;
		}
		// 创建收藏夹列表
		List<PoiFavorite> favoriteList = createPoiFavriteList(json);
		if (favoriteList != null && favoriteList.size() > 0) {
			// 更新数据
			mPagerView.setData(favoriteList);
			// 设置上下页
			setNextUpEnable();

			mSearchResultLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
			showPageText();
		} else {
			showEmptyView();
		}

	}

	/**
	 * 功能：创建收藏夹列表
	 * 
	 * @param json
	 * @return
	 */
	private List<PoiFavorite> createPoiFavriteList(String json) {
		List<PoiFavorite> favoriteList = new ArrayList<PoiFavorite>();
		try {
			int i = 0;
			// The array is walked from last to first, so the last stored entry becomes the first
			// list item. mPoolPois is recreated only when the array is non-empty. A JSONException
			// ends the loop, and the entries built so far are returned, possibly none.
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray.length() > 0) {
				mPoolPois = new ArrayList<PoiObj>();
				for (int j = jsonArray.length() - 1; j >= 0; j--) {
					PoiFavorite poiPavorite = UserMsg
							.jsonToPoiFavorite(jsonArray.getJSONObject(j).toString());
					// Numbers entries 1, 2, 3 in list order. With three stored entries, array
					// element 2 gets poiId 1 and sits at list and pool index 0.
					poiPavorite.poiId = ++i;
					favoriteList.add(poiPavorite);
					mPoolPois.add(new PoiObj(poiPavorite));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return favoriteList;
	}

	/**
	 * 功能：页数显示
	 */
	public void showPageText() {
		// Shown as index/count, for example 2/5. The pager index is 1-based, as the comparisons
		// with 1 and with the page count in setNextUpEnable rely on.
		mTvPage.setText(mPagerView.getPageIndex() + "/" + mPagerView.getPageCount());
	}

	/**
	 * 功能：上下页
	 */
	public void setNextUpEnable() {
		// The _p drawables mark a disabled button. One page disables both buttons, page 1 enables
		// only next, and the last page enables only up. A middle page, such as 2 of 3, enables
		// both.
		if (mPagerView.getPageCount() == 1) {
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(false);
			mIvUpPage.setBackgroundResource(R.drawable.ic_up_p);
			mIvNextPage.setBackgroundResource(R.drawable.ic_down_p);
		} else if (mPagerView.getPageIndex() == 1) {
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(true);
			mIvUpPage.setBackgroundResource(R.drawable.ic_up_p);
			mIvNextPage.setBackgroundResource(R.drawable.ic_down);
		} else if (mPagerView.getPageIndex() == mPagerView.getPageCount()) {
			mIvNextPage.setEnabled(false);
			mIvUpPage.setEnabled(true);
			mIvUpPage.setBackgroundResource(R.drawable.ic_up);
			mIvNextPage.setBackgroundResource(R.drawable.ic_down_p);
		} else {
			mIvUpPage.setEnabled(true);
			mIvNextPage.setEnabled(true);
			mIvUpPage.setBackgroundResource(R.drawable.ic_up);
			mIvNextPage.setBackgroundResource(R.drawable.ic_down);
		}

	}

	/**
	 * 功能：删除之后显示现有的内容
	 * 
	 * @param position
	 */
	public void deleteItem(int position) {
		// The list is rebuilt from storage rather than by removing position from the current list,
		// so the favorite must already be gone from what UserMsg.getFav returns.
		String json = UserMsg.getFav();
		if (TextUtils.isEmpty(json)) {
			showEmptyView();
			return;
		}

		// 创建收藏夹列表
		List<PoiFavorite> favoriteList = createPoiFavriteList(json);

		if (favoriteList != null && favoriteList.size() > 0) {
			// 更新数据
			mPagerView.setData(favoriteList);
		} else {
			showEmptyView();
		}
	}

	/**
	 * 功能：显示空数据时的界面
	 */
	public void showEmptyView() {
		mSearchResultLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 功能：添加收藏夹
	 */
	public void addFavoritePoi() {
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time",
				true, System.currentTimeMillis());

		BasePage basePage = ((MainActivity) mContext).getCurrentPageObj().getPage();
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(Commons.SET_FAV);
		if (basePage instanceof SearchPage) {
			((MainActivity) mContext).showPage(100, 20001, filterObj);
			// 通知显示地图之后，再进行添加收藏夹的操作
			NaviManager.getNaviManager().notifyObservers(MapStatus.setFav, 100);
		} else if (basePage instanceof MyTripPage && isFromOutPage) {
			if (mNaviManager.isRouteExist()) {
				if (mNaviManager.isRealNaving()) {// 真实导航
					reRouteDailog2(filterObj, false);
				} else if (mNaviManager.isSimNavi()) {//模拟导航
					reRouteDailog2(filterObj, true);
				} else {//算路结果
					((MainActivity) mContext).showPage(102, 20001, filterObj);
				}
			} else {
				((MainActivity) mContext).showPage(102, 20001, filterObj);
			}
		}
	}

	/**
	 * The OK callback and the okToNav callback both open the same page with the filter, and cancel
	 * does nothing. Configs.NAV_ROUTE_EXIST_CONTENT is a shared static, so the message chosen here
	 * is set before addDialogID and replaces whatever reRouteDailog set last.
	 */
	private void reRouteDailog2(final FilterObj filterObj, boolean isSimNavi) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {

					@Override
					public void onOk() {
						((MainActivity) mContext).showPage(102, 20001, filterObj);
					}

					@Override
					public void onCancel() {// 取消线路搜索

					}
				}, null, new MainActivity.NavOkClickListener() {

					@Override
					public void okToNav() {
						((MainActivity) mContext).showPage(102, 20001, filterObj);
					}
				});
		if (isSimNavi) {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_finishtoast_content;
		} else {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_finishtoast_content;
		}
		PopDialogManager.getInstance(getContext()).addDialogID(42);
	}

	/**
	 * 功能：点击了点
	 * 
	 * @param poiFavorite
	 *            void
	 */
	public void onItemClick(PoiFavorite poiFavorite) {
		// Without a pool there is nothing to hand over, so the click is ignored.
		if (mPoolPois == null || mPoolPois.size() == 0) {
			return;
		}
		// poiId is 1-based from createPoiFavriteList, so poiId 3 selects pool index 2. A
		// non-positive poiId is passed on unchanged.
		long position = poiFavorite.poiId;
		if (position > 0) {
			position = position - 1;
		}
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(Commons.SET_GONAVI);
		filterObj.setPosition((int) position);
		filterObj.setTag(mPoolPois);
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Navigation_Time",
				true, System.currentTimeMillis());
		// Out-page clicks carry the whole pool and the index to the next page through
		// MainActivity. Outside a running navigation this happens only when mTripPage is set.
		// Other clicks open the page without the filter and deliver the filter to observers as
		// checkPoiList.
		if (isFromOutPage) {
			if (mNaviManager.isRouteExist()) {
				if (mNaviManager.isRealNaving()) {// 真实导航
					reRouteDailog(filterObj, false);
				} else if (mNaviManager.isSimNavi()) {//模拟导航
					reRouteDailog(filterObj, true);
				} else {//算路结果
					if (mTripPage != null) {
						((MainActivity) mContext).showPage(20001, filterObj);
					}
				}
			} else {
				if (mTripPage != null) {
					((MainActivity) mContext).showPage(20001, filterObj);
				}
			}
		} else {
			if (mSearchPage != null) {
				((MainActivity) mContext).showPage(20001);
			}
			mNaviManager.notifyObservers(MapStatus.checkPoiList, filterObj);
		}
	}

	@Override
	public void onClick(View view) {
		// The label and button states are refreshed after every click, including ids not handled
		// here.
		switch (view.getId()) {
		case R.id.iv_next_page:
			mPagerView.pagingDown();// 下一页
			break;
		case R.id.iv_up_page:
			mPagerView.pagingUp();// 上一页
			break;
		}
		showPageText();
		setNextUpEnable();
	}

	@Override
	public void updata(MapStatus status, Object object) {
		
	}
	
	/**
	 * Follows the same flow as reRouteDailog2, but with the single-argument showPage, other
	 * message strings and dialog id 26.
	 */
	private void reRouteDailog(final FilterObj filterObj, boolean isSimNavi) {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {

					@Override
					public void onOk() {
						((MainActivity) mContext).showPage(20001, filterObj);
					}

					@Override
					public void onCancel() {

					}
				}, null, new MainActivity.NavOkClickListener() {

					@Override
					public void okToNav() {
						((MainActivity) mContext).showPage(20001, filterObj);
					}
				});
		if (isSimNavi) {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_moni_luxingtoast_content;
		} else {
			Configs.NAV_ROUTE_EXIST_CONTENT = R.string.dialog_nav_luxingtoast_content;
		}
		PopDialogManager.getInstance(getContext()).addDialogID(26);
	}

	/**
	 * 功能：导航
	 * 
	 * @param poiFavorite
	 *            void
	 */
	public void goNavi(PoiFavorite poiFavorite) {
		// The favorite is measured against the car position. Below 50 the route is refused with a
		// toast, which is shown only when exactly one of mSearchPage and mTripPage is set.
		if (poiFavorite == null) {
			return;
		}
		// 起点终点距离过近，不予导航
		int distance = NaviManager.getNaviManager().getDistance(poiFavorite.pos, 
				NaviManager.getNaviManager().getCarPoint());
		if (distance < 50) {
			if (mSearchPage != null && mTripPage == null) {
				mSearchPage.showToast(mContext
						.getString(R.string.start_end_distance_too_short));
			} else if (mSearchPage == null && mTripPage != null) {
				mTripPage.showToast(mContext
						.getString(R.string.start_end_distance_too_short));
			}
			return;
		}
		FilterObj filterObj = new FilterObj();
		filterObj.setTag(poiFavorite);
		// Out-page requests pass the favorite to the next page in the filter tag, asking for
		// confirmation first during real or simulated navigation. Otherwise the page opens and
		// route planning starts here directly.
		if (isFromOutPage) {
			if (mNaviManager.isRouteExist()) {
				if (mNaviManager.isRealNaving()) {// 真实导航
					reRouteDailog(filterObj, false);
				} else if (mNaviManager.isSimNavi()) {//模拟导航
					reRouteDailog(filterObj, true);
				} else {//算路结果
					((MainActivity) mContext).showPage(20001, filterObj);
				}
			} else {
				((MainActivity) mContext).showPage(20001, filterObj);
			}
		} else {
			((MainActivity) mContext).showPage(20001);
			mNaviManager.starRoutPlan(poiFavorite);
		}
	}

	/**
	 * 功能：物理Back健
	 * 
	 * @return boolean
	 */
	public boolean onBack() {
		// Always returns true, so back is treated as handled once the pool is emptied.
		clear();
		return true;
	}

	private void clear() {
		if (mPoolPois != null) {
			mPoolPois.clear();
		}
	}
}
