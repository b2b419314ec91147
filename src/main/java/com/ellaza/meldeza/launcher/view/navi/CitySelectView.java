/*
 * Lets the user pick a destination city and hands its code, name and point back to the owning
 * SearchPage. The province and city tree loads asynchronously through CityUtil. Each edit of the
 * search box starts a keyword search, whose filtered results are shown 10 per page. CityUtil
 * callbacks and delayed selections are routed through the handler. mEnumCityType selects which
 * layouts are visible and whether paging works. setPage must be called before init or any input,
 * because most handlers call mPage.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.CityAdapter;
import com.ellaza.meldeza.launcher.view.navi.adapter.SuggestCityAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.CityUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.BottomBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地的城市选择（包括搜索功能）
 * 
 */
public class CitySelectView extends BaseView implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, TextWatcher,
		CityUtil.onSearchCitysListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * pro is the province list, city is the current-area view and suggest is the paged search
	 * results. Paging only acts in suggest.
	 */
	public enum enumCityType {
		pro, city, suggest
	}

	/**
	 * The selection passed to SearchPage. clear() resets the name to "" and the code to 0, but it
	 * leaves the point as it was.
	 */
	private int mCurrentCityCode;
	private String mCurrentCityName;
	private Point mCurrentCityPoint;
	private SearchPage mPage;
	private ExpandableListView mProLv;
	private ScaleListView mSuggestLv;
	private ScaleEditText mSearchEdit;
	private ScaleImageView mIvClear;
	private ScaleTextView mTvLocation;
	private ScaleTextView mTvCurArea;
	private ScaleLinearLayout mSearchLayout;
	private ScaleLinearLayout mLocationLayout;
	private ScaleLinearLayout mCurAreaLayout;
	private ScaleLinearLayout mNextUpLayout;
	private ScaleRelativeLayout mCityLayout;
	private ScaleImageView mIvNextPage;
	private ScaleImageView mIvUpPage;
	private ScaleTextView mTvPage;
	private View mHorLine;
	private CityAdapter mProAdapter;
	private SuggestCityAdapter mSuggestCityAdapter;
	/**
	 * Handler case 0 reassigns this field to the list delivered by CityUtil. After that, clear()
	 * empties that delivered list.
	 */
	private List<CityInfo> mProInfos = new ArrayList<CityInfo>();
	private List<CityInfo> mSuggestCityInfos = new ArrayList<CityInfo>();
	private enumCityType mEnumCityType = enumCityType.pro;
	private CityUtil mCityUtil;
	private Context mContext;
	private int mSuggestTotalPage;
	private View mView;
	/**
	 * With 10 per page, 23 results make 3 pages. mSuggestCurPageNum counts from 1.
	 */
	private int mSuggestPageNum = 10;// 记录每页几条数据
	private int mSuggestCurPageNum = 1;// 记录当前为第几个页面

	public void setEnumCityType(enumCityType enumCityType) {
		this.mEnumCityType = enumCityType;
	}

	public CitySelectView(Context context) {
		super(context);
	}
	
	public CitySelectView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void initView(Context context) {
		// 初始化View
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.navi_cityselect_layout, null);
		addView(mView, new LinearLayout.LayoutParams(-1, -1));
		// Touching the background closes the input method through onTouch.
		mView.setOnTouchListener(this);

		mProLv = (ExpandableListView)mView.findViewById(R.id.listview_pro_view);
		mSuggestLv = (ScaleListView) mView
				.findViewById(R.id.listview_suggest_city);
		mIvClear = (ScaleImageView) mView.findViewById(R.id.iv_clear_edit);
		mSearchEdit = (ScaleEditText) mView.findViewById(R.id.city_search_edit);
		
		// The global flag starts the shared keyboard controller only once. The context must be a
		// MainActivity for these casts.
		if (!Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			((MainActivity) mContext).mMainController.mInputController
					.start(mSearchEdit);
		}
		
		mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((MainActivity) mContext).mMainController.mInputController
						.setCurrentEditText(mSearchEdit, event);
				
				BottomBar mBottomBar = ((MainActivity) mContext).getBottomBar();
				if(mBottomBar!=null && mBottomBar.isChildGroupShowing()){
					mBottomBar.dismissChildGroup();
				}
				
				// Returning true consumes the touch, so the input controller takes over the event.
				return true;
			}
		});
		mTvLocation = (ScaleTextView) mView.findViewById(R.id.tv_location);
		mTvCurArea = (ScaleTextView) mView.findViewById(R.id.tv_current_area);
		mSearchLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_search);
		mLocationLayout = (ScaleLinearLayout) mView
				.findViewById(R.id.ll_location);
		mCurAreaLayout = (ScaleLinearLayout) mView
				.findViewById(R.id.ll_current_area);
		mCityLayout = (ScaleRelativeLayout) mView.findViewById(R.id.ll_city);
		mNextUpLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_next_up);
		mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
		mHorLine = mView.findViewById(R.id.hor_divider_line);
		setListener();
		
		setMargins(mIvUpPage,0,getDp(15),0,0);
		setMargins(mIvNextPage, 0, 0, 0, getDp(15));

	}

	private void setListener() {
		mSuggestLv.setOnItemClickListener(this);
		mSearchEdit.addTextChangedListener(this);
		mIvClear.setOnClickListener(this);
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
		mProLv.setOnChildClickListener(this);
		mProLv.setOnGroupClickListener(this);

	}


	/**
	 * Treats the argument as dp and returns pixels. For example, 15 at density 2.0 gives 30.
	 */
	private int getDp(int px) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
				getResources().getDisplayMetrics());

	}

	public void setPage(SearchPage page) {
		this.mPage = page;
	}

	// 初始化数据
	public void init() {
		// clear() runs first so that a repeated init starts with empty lists, page 1 and the pro
		// mode.
		clear();
		initData();
		initLocation();
		initCity();// 必须在最后加载，因为这是异步的

	}

	// 初始化Adapter和数据
	private void initData() {
		mProAdapter = new CityAdapter(mContext, mProInfos);
		mProLv.setAdapter(mProAdapter);
		mSuggestCityAdapter = new SuggestCityAdapter(mContext, mSuggestCityInfos);
		mSuggestLv.setAdapter(mSuggestCityAdapter);

	}

	private void initCity() {
		// This view becomes the listener, so results return through onResultAllCitys and
		// onResultBykeywordCitys.
		mCityUtil = CityUtil.getInstance(mContext);
		mCityUtil.setSearchCitysListener(this);
		mCityUtil.searchCityList();
	}

	/**
	 * 获取定位信息
	 */
	private void initLocation() {
		Point carPoint = NaviManager.getNaviManager().getCarPoint();
		// The car point is used only when both coordinates are positive. Otherwise the name stays
		// "" from clear(), and the failure text is shown.
		if (carPoint != null && carPoint.y > 0 && carPoint.x > 0) {
			String province = NaviManager.getNaviManager().getRegionByPoint(carPoint);
			int cityCode = NaviManager.getNaviManager().getCityCodeByPoint(carPoint);
			mCurrentCityName = province;
			mCurrentCityCode = cityCode;
		}

		if (!Utils.isNull(mCurrentCityName)) {
			String s = String.format(getContext().getString(
					R.string.current_positioning)
					+ "", mCurrentCityName);
			mTvLocation.setText(s);
		} else {
			mTvLocation.setText(mContext
					.getString(R.string.navi_city_location_fail));
		}
	}

	/*
	 * 根据类型刷新数据
	 */
	private void refreshCity(List<CityInfo> cityInfos) {

		if (mEnumCityType == enumCityType.pro) {// 当类型为省份
			mProLv.setVisibility(View.VISIBLE);
			mNextUpLayout.setVisibility(View.GONE);
			mSearchLayout.setVisibility(View.VISIBLE);
			mLocationLayout.setVisibility(View.VISIBLE);
			mCurAreaLayout.setVisibility(View.GONE);
			mTvCurArea.setText(mCurrentCityName);
			// hideSuggestLv passes null, which only restores the layouts without touching the
			// adapter.
			if (cityInfos != null) {// 当数据不为空时则RefreshAdapter
				mProAdapter.notifyDataSetChanged(cityInfos);
			}

			// This has no effect in pro or city mode.
			setNextUpEnable();
		} else if (mEnumCityType == enumCityType.city) {
			// 当类型为城市
			mProLv.setVisibility(View.GONE);
			mNextUpLayout.setVisibility(View.GONE);
			mCurAreaLayout.setVisibility(View.VISIBLE);
			mSearchLayout.setVisibility(View.GONE);
			mLocationLayout.setVisibility(View.GONE);
			mTvCurArea.setText(mCurrentCityName);

			setNextUpEnable();
		}

	}

	// 刷新通过关键字搜索得到的城市列表
	private void refreshDefaultSuggestCity(List<CityInfo> suggest) {

		// A null or empty result hides the result list, the city area and the paging controls.
		if (suggest != null && suggest.size() != 0) {

			if (mSuggestCityInfos != null) {
				mSuggestCityInfos.clear();
			}
			// Each new search restarts at page 1.
			mSuggestCurPageNum = 1;
			List<CityInfo> cs = new ArrayList<CityInfo>();
			for (int i = 0; i < suggest.size(); i++) {
				CityInfo sInfo = suggest.get(i);
				// Keeps an entry only if it is not a district, and if it is either not high level
				// or is a special administrative area.
				if ((!sInfo.isHighLevel() || sInfo.isSpecialAdmin())
						&& !sInfo.isDistrint()) {
					cs.add(sInfo);
				}
			}

			// If the filter removes every entry, spliteSuggestPage returns an empty page and
			// refreshSuggestCity hides the list. mSuggestTotalPage keeps its previous value.
			mSuggestCityInfos.addAll(cs);
			refreshSuggestCity(spliteSuggestPage(mSuggestCurPageNum));
		} else {
			mSuggestLv.setVisibility(View.GONE);
			mCityLayout.setVisibility(View.GONE);
			mNextUpLayout.setVisibility(View.GONE);
		}

	}

	// 带源数据去刷新适配器
	private void refreshSuggestCity(List<CityInfo> spliteSuggestPage) {
		if (spliteSuggestPage != null && spliteSuggestPage.size() != 0) {
			setEnumCityType(enumCityType.suggest);
			mCityLayout.setVisibility(View.VISIBLE);
			mSuggestLv.setVisibility(View.VISIBLE);
			mNextUpLayout.setVisibility(View.VISIBLE);
			mProLv.setVisibility(View.GONE);
			mLocationLayout.setVisibility(View.GONE);
			mHorLine.setVisibility(View.GONE);

			// Shows, for example, "2/3".
			mTvPage.setText(mSuggestCurPageNum + "/" + mSuggestTotalPage);
			// spliteSuggestPage has already set mSuggestTotalPage, so the page label and the arrow
			// states read the current count.
			mSuggestCityAdapter.refresh(spliteSuggestPage);
			mSuggestLv.setSelection(0); // 刷新数据时回到0项；
			setNextUpEnable();
		} else {
			mSuggestLv.setVisibility(View.GONE);
			mCityLayout.setVisibility(View.GONE);
			mNextUpLayout.setVisibility(View.GONE);
		}
	}

	/* 回到搜索界面 */
	private void backSearchPage() {
		// Hides this view and reports the selection before clear() runs. Clearing first would send
		// "" and 0.
		mPage.closeInputMethod(mContext,mSearchEdit);
		setVisibility(View.GONE);
		mPage.onBackFromCitySelectView(mCurrentCityName, mCurrentCityCode,
				mCurrentCityPoint);
		clear();
	}
	
	/**
     * 设置LayoutParams
     * 
     * @param view
     *            控件
     * @param left
     *            左边距
     * @param top
     *            上边距
     * @param right
     *            右边距
     * @param bottom
     *            下边距
     */
    private void setMargins(View view, int left, int top, int right,
            int bottom) {
        // Margins change only when the layout params support margins. Any exception is ignored and
        // the layout stays as it was.
        try {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view
                        .getLayoutParams();
                p.setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        } catch (Exception e) {
        }

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_edit:// 点击去除EditText的内容
			// setText notifies the TextWatcher, so clearing the text brings back the province list
			// through onTextChanged.
			mSearchEdit.setText(null);
			mPage.closeInputMethod(mContext,mSearchEdit);
			break;
		case R.id.iv_next_page:// 点击了下一页
			nextPage();
			break;
		case R.id.iv_up_page:
			upPage();
			break;
		case R.id.tv_current_area:
			backSearchPage();
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mPage.closeInputMethod(mContext,mSearchEdit);
		// Returning false lets the touch continue to child views after the input method closes.
		return false;
	}

	private void startSearchCityBykeyword(String s) {
		mCityUtil.searchCityByKeyword(s);
	}

	/**
	 * 当搜索框无内容时，显示省份内容
	 */
	private void hideSuggestLv() {
		setEnumCityType(enumCityType.pro);
		refreshCity(null);
		mCityLayout.setVisibility(View.VISIBLE);
		mSuggestLv.setVisibility(View.GONE);
		mProLv.setVisibility(View.VISIBLE);
		mLocationLayout.setVisibility(View.VISIBLE);
		mHorLine.setVisibility(View.VISIBLE);

	}

	// 搜索文字监听器
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change starts a new keyword search. Empty text returns to the province list
		// instead.
		if (!Utils.isNull(s.toString())) {
			startSearchCityBykeyword(s.toString());
		} else {
			hideSuggestLv();
		}
	}

	// 当点击二级列表时
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Reads the selected city from the clicked province's child list. Message 2, after 10 ms,
		// runs backSearchPage on the handler.
		mCurrentCityCode = mProInfos.get(groupPosition).getCityInfo()
				.get(childPosition).getCityCode();
		mCurrentCityName = mProInfos.get(groupPosition).getCityInfo()
				.get(childPosition).getCname();
		mCurrentCityPoint = mProInfos.get(groupPosition).getCityInfo()
				.get(childPosition).getPoint();
		handler.sendEmptyMessageDelayed(2, 10);
		// Returning false leaves the list's default click handling in place.
		return false;
	}

	// 当点击一级列表时
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ScaleImageView ivLine01 = (ScaleImageView) v.findViewById(R.id.iv_line01);
		// The expand icon and the isShow flag toggle only when the group's line icon is visible.
		if (ivLine01.getVisibility() == View.VISIBLE) {
			if (mProInfos.get(groupPosition).isShow()) {// 收起

				ivLine01.setImageResource(R.drawable.ic_search_open);
				mProInfos.get(groupPosition).setShow(false);
			} else {// 展开
				ivLine01.setImageResource(R.drawable.ic_search_close);
				mProInfos.get(groupPosition).setShow(true);
			}
			// 刷新列表
			if (mProAdapter != null) {
				mProAdapter.notifyDataSetChanged(mProInfos);
			}
		}
		// A province with no child list is itself the selection. Returning true consumes the
		// click, so the group does not expand.
		if (mProInfos.get(groupPosition).getCityInfo() == null) {// 当是无二级的城市
			mCurrentCityCode = mProInfos.get(groupPosition).getCityCode();
			mCurrentCityName = mProInfos.get(groupPosition).getCname();
			mCurrentCityPoint = mProInfos.get(groupPosition).getPoint();
			handler.sendEmptyMessageDelayed(2, 10);
			return true;
		}

		return false;
	}

	// 点击城市Item时触发
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks in the search-result list select a city. Items that are not CityInfo are
		// ignored.
		if (parent.getId() == R.id.listview_suggest_city) {// 当是搜索后的城市列表

			Adapter sugAdapter = parent.getAdapter();
			if (sugAdapter != null) {
				Object itemAtPosition = sugAdapter.getItem(position);
				if (itemAtPosition instanceof CityInfo) {

					CityInfo cityInfo = (CityInfo) itemAtPosition;
					mCurrentCityName = cityInfo.getCname();
					mCurrentCityCode = cityInfo.getCityCode();
					mCurrentCityPoint = cityInfo.getPoint();
					backSearchPage();
				}
			}

		}
	}


	// 下一页面内容
	private void nextPage() {
		// 当搜索界面时

		switch (mEnumCityType) {
		case suggest:
			// Stays on the last page. For example, at 3/3 nothing happens.
			if (mSuggestCurPageNum < mSuggestTotalPage) {
				mSuggestCurPageNum++;
				refreshSuggestCity(spliteSuggestPage(mSuggestCurPageNum));
			}
			break;
		case pro:
			break;
		case city:
			break;
		}

	}

	private void upPage() {

		switch (mEnumCityType) {
		case suggest:
			if (mSuggestCurPageNum > 1) {
				mSuggestCurPageNum--;
				refreshSuggestCity(spliteSuggestPage(mSuggestCurPageNum));
			}
			break;
		case pro:
			break;
		case city:
			break;
		}
	}

	private void setNextUpEnable() {
		switch (mEnumCityType) {
		case suggest:
			setNextUpEnable(mSuggestTotalPage, mSuggestCurPageNum);
			break;
		case pro:
			break;
		case city:
			break;
		}
	}

	/**判断方向键是否可以点击
	 * @param i 总页数
	 * @param j 当前页数
	 */
	private void setNextUpEnable(int i, int j) {
		// With one page, both arrows are off. With 3 pages: page 1 enables only next, page 3
		// enables only up, and page 2 enables both.
		if (i == 1) {
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(false);
		} else {
			if (j == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(true);
			} else if (j == i) {
				mIvNextPage.setEnabled(false);
				mIvUpPage.setEnabled(true);
			} else {
				mIvUpPage.setEnabled(true);
				mIvNextPage.setEnabled(true);
			}
		}
	}

	/*拆分每页数据
	 */
	private List<CityInfo> spliteSuggestPage(int currentPage) {
		List<CityInfo> clist = new ArrayList<CityInfo>();
		if (mSuggestCityInfos != null && mSuggestCityInfos.size() != 0) {
			int total = mSuggestCityInfos.size();

			// Rounds up. 20 results give 2 pages and 23 give 3.
			if (total % mSuggestPageNum == 0) {
				mSuggestTotalPage = total / mSuggestPageNum;
			} else {
				mSuggestTotalPage = total / mSuggestPageNum + 1;
			}

			// For page 3 of 23 results, from is 20 and to is 30, capped to 23, so the page has 3
			// items.
			int from = (currentPage - 1) * mSuggestPageNum;
			int to = currentPage * mSuggestPageNum;
			if (to > total) {
				to = total;
			}

			for (int i = from; i < to; i++) {
				clist.add(mSuggestCityInfos.get(i));
			}
		}
		return clist;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Map status changes do not affect this view.
	 */
	@Override
	public void updata(MapStatus status, Object msg) {
	}

	// 取得的城市和省份列表
	@Override
	public void onResultAllCitys(List<CityInfo> cityList) {
		// Results are handed to the handler so the list and view updates run on the handler's
		// thread.
		Message msg = handler.obtainMessage();
		msg.obj = cityList;
		msg.what = 0;
		handler.sendMessage(msg);
	}

	// 通过搜索得到的城市列表
	@Override
	public void onResultBykeywordCitys(List<CityInfo> cityList) {
		Message msg = handler.obtainMessage();
		msg.obj = cityList;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs this view. what
	 * 0 carries the province tree, 1 carries search results and 2 returns to SearchPage.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 得到所有的城市，并可以通过列表选择
				mProInfos = (List<CityInfo>) msg.obj;
				// A null or empty tree leaves the current views unchanged.
				if (mProInfos != null && mProInfos.size() > 0) {
					refreshCity(mProInfos);
				}
				break;
			case 1:// 通过关键字搜索得到的城市
				List<CityInfo> cityInfos = (List<CityInfo>) msg.obj;
				refreshDefaultSuggestCity(cityInfos);
				break;
			case 2:// 返回搜索界面
				backSearchPage();
				break;
			}
		};
	};

	/**
	 * 返回键触发方法
	 * 
	 * @return 是否过处理
	 */
	public boolean onBack() {
		mPage.closeInputMethod(mContext, mSearchEdit);
		// While search results are shown, back returns to the province list and clears the search
		// text. It then returns false so the caller continues handling back.
		if (mSuggestLv.getVisibility() == View.VISIBLE) {
			hideSuggestLv();
			mSearchEdit.setText(null);
			return false; // 表示未处理过，向底层传递
		}

		if (mProLv.getVisibility() == View.VISIBLE) {
			clear();
			return true;
		}
		// Both remaining cases clear all state and report back as handled.
		clear();
		return true;

	}

	/**
	 * Resets the lists, the page, the name, the code and the mode, and clears the search text. It
	 * leaves mCurrentCityPoint and mSuggestTotalPage as they were.
	 */
	private void clear() {
		mProInfos.clear();
		mSuggestCityInfos.clear();
		mSuggestCurPageNum = 1;
		mCurrentCityName = "";
		mCurrentCityCode = 0;
		setEnumCityType(enumCityType.pro);
		mSearchEdit.setText(null);
		mSearchEdit.clearFocus();
		// The adapter is null before the first init, so it is refreshed only once it exists.
		if (mProAdapter != null) {
			mProAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both disappear callbacks close the input method so the keyboard does not outlive this view.
	 */
	public void viewWillDisappear(int times) {
		mPage.closeInputMethod(mContext,mSearchEdit);
	}
	
	public void viewDidDisappear(int times) {
		mPage.closeInputMethod(mContext,mSearchEdit);
	}


}
