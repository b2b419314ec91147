/*
 * Drives the navigation search screen, whose layout holds a search-box title bar and three panes:
 * quick search, history and suggestions. The show* methods switch which pane is visible and what
 * the owning SearchPage puts in its title. Typing goes through onTextChanged, which asks the page
 * for suggestion queries while a network is reported, and the page's results come back through
 * refreshListView. A search key press, from the soft keyboard or from the app's own input
 * controller, goes through onEditorAction to gotoResultPage. setPage must be called before input
 * arrives, because most handlers use mPage without a null check.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.BottomBar;
import com.meldeza.android.welink.control.input.IEditorActionListener;

import java.util.List;

public class SearchView extends BaseView implements View.OnClickListener, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

	private ScaleEditText mSearchEdit;
	private ScaleRelativeLayout mSearchTitleLayout;
	private ScaleTextView mTvCity;
	private ScaleImageView mIvClear;
	private ScaleLinearLayout mCitySelectLayout;
	/**快速搜索页面**/
	private SearchQuicklyView mSearchMainView;
	/**将要搜索联想列表页面  建议、提示 **/
	private SearchSuggestView mSearchSuggestView;
	/**搜索关键字列表页面**/
	private HistorySearchView mHistorySearchView;
	private String mKeyword;
	/**
	 * Set once the "check network" toast has been shown, so that later keystrokes while offline do
	 * not repeat it; only clear() resets it.
	 */
	private boolean mNetTip = false;
	/**
	 * Set by setFromPage. While it is true and the quick-search pane is showing, onBack first asks
	 * MainActivity to show another page; onFocusChange and clear() reset it.
	 */
	private boolean mFromMapPage = false;
	private Context mContext;
	private View mView;
	private SearchPage mPage;
	/**
	 * Overlay shown by carGoLimit(true) and hidden by carGoLimit(false); it is looked up at the
	 * end of initView, so carGoLimit must not run before that.
	 */
	private View layout_search_limit;

	public SearchView(Context context) {
		super(context);
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		// The layout is inflated without a parent and then added with MATCH_PARENT params, so it
		// fills this view.
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.navi_searchview_layout, null);
		this.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Each of the three panes gets this view through setPage, so the panes can call back into
		// it.
		mSearchMainView = (SearchQuicklyView) mView.findViewById(R.id.search_main_view);
		mSearchMainView.setPage(this);
		mHistorySearchView = (HistorySearchView) mView.findViewById(R.id.search_history_view);
		mHistorySearchView.setPage(this);
		mSearchSuggestView = (SearchSuggestView) mView.findViewById(R.id.search_suggest_view);
		mSearchSuggestView.setPage(this);
		mSearchTitleLayout = (ScaleRelativeLayout) mView.findViewById(R.id.ll_search_title);
		mSearchEdit = (ScaleEditText) mView.findViewById(R.id.search_edit);
		// Configs.isKeyboardStart is global, so the input controller is started with this edit box
		// only by the first SearchView to initialise; later instances skip the start.
		if (!Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			((MainActivity)mContext).mMainController.mInputController.start(mSearchEdit);
		}
		
		((MainActivity)mContext).mMainController.mInputController.setListener(new IEditorActionListener() {
			@Override
			public void onEditorAction(EditText editView, Object obj) {
				// The input controller reports actions as objects. Only the string "ENTER" is
				// handled: it runs the same search path as the soft-keyboard search key and then
				// hides the controller's input view.
				if(obj instanceof String) {
					String action = (String) obj;
					if(action.equals("ENTER")) {
						SearchView.this.onEditorAction(editView, EditorInfo.IME_ACTION_SEARCH, null);
						((MainActivity)mContext).mMainController.mInputController.setInputViewVisible(false);
					}
				} 
			}
		});
		
		// Touches on the edit box are consumed (true is returned), so the default touch handling
		// does not run. Instead the input controller is pointed at this edit box, and any open
		// bottom-bar child group is dismissed.
		mSearchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				((MainActivity)mContext).mMainController.mInputController.setCurrentEditText(mSearchEdit, event);
				BottomBar bar = ((MainActivity)mContext).getBottomBar();
				if(bar != null && bar.isChildGroupShowing()) {
					bar.dismissChildGroup();
				}
				return true;
			}
		});
		
		
		mIvClear = (ScaleImageView) mView.findViewById(R.id.iv_clear_edit);
		mCitySelectLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_city_select);
		mTvCity = (ScaleTextView) mView.findViewById(R.id.tv_select_city);
		mSearchTitleLayout.setPadding(getDp(12), getDp(12), getDp(12), 0);
		setListener();		
		// Starts on the history pane. The page title is updated only if mPage was already set, and
		// the title padding is reset to a top of 0 here.
		showHistorySearchView();
		layout_search_limit = mView.findViewById(R.id.layout_search_limit);
	}


	/**
	 * The root gets this as its touch listener, so a touch outside the panes closes input. The
	 * edit box reports text, focus and editor actions here, and the clear and city buttons report
	 * clicks.
	 */
	private void setListener() {
		mView.setOnTouchListener(this);
		mSearchEdit.addTextChangedListener(this);
		mSearchEdit.setOnFocusChangeListener(this);
		mSearchEdit.setOnEditorActionListener(this);
		mIvClear.setOnClickListener(this);
		mCitySelectLayout.setOnClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionid, KeyEvent arg2) {
		if (actionid == EditorInfo.IME_ACTION_SEARCH) {
			mPage.closeInputMethod(mContext, mSearchEdit);
			String tempStr = mSearchEdit.getText().toString().trim();
			if (!Utils.isNull(tempStr)) {
				gotoResultPage(tempStr);
			} else {
				mPage.showToast(R.string.navi_please_input_keyword);
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		// Gaining focus while the quick-search pane is visible switches to history and clears
		// mFromMapPage, so a later back press no longer leaves for the other page.
		if ((R.id.search_edit == view.getId()) && hasfocus) {
			if (mSearchMainView.getVisibility() == View.VISIBLE) {
				mFromMapPage = false;
				showHistorySearchView();
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch on the root hides the keyboard and drops edit focus. Returning false leaves
		// the event to the view's normal handling.
		closeInput();
		return false;
	}

	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// 清空输入框
		case R.id.iv_clear_edit:
			mPage.closeInputMethod(mContext, mSearchEdit);
			// Clearing the text fires onTextChanged with empty text, which starts no search.
			// History is restored only when both the history and quick panes are GONE, which is
			// when the suggestion pane is up.
			mSearchEdit.setText(null);
			if (mHistorySearchView.getVisibility() == View.GONE && mSearchMainView.getVisibility() == View.GONE) {
				mHistorySearchView.setVisibility(View.VISIBLE);
				mSearchSuggestView.setVisibility(View.GONE);
			}
			break;
		// 选择城市
		case R.id.ll_city_select:
			// The keyboard is hidden before the page switches content, so it is not left over the
			// new view.
			mPage.closeInputMethod(mContext, mSearchEdit);
			mPage.showContentView(4);
			break;
		default:
			break;
		}
	}

	public void closeInput() {
		mPage.closeInputMethod(mContext, mSearchEdit);
		if (mSearchEdit.isFocused()) {
			mSearchEdit.clearFocus();
		}
	}

	public SearchQuicklyView getSearchMainView() {
		return mSearchMainView;
	}

	public HistorySearchView getHistorySearchView() {
		return mHistorySearchView;
	}

	public ScaleEditText getEditText() {
		return mSearchEdit;
	}

	public void setPage(SearchPage page) {
		this.mPage = page;
	}

	public SearchPage getPage() {
		return mPage;
	}

	/**
	 * 普通搜索结果页返回到搜索页标记
	 */
	public void setFromPage() {
		mFromMapPage = true;
	}

	/**
	 * 设置当前城市
	 * @param city
	 */
	public void setCityText(String city) {
		// A city that Utils.isNull rejects leaves the previous text on screen.
		if (!Utils.isNull(city)) {
			mTvCity.setText(city);
		}
	}

	
	/**
	 * 跳转到结果页
	 * @param keyWord
	 */
	public void gotoResultPage(String keyWord) {
		if (!Utils.isNull(keyWord)) { // 页面跳转
			// The keyword is stored on the page first; the search then starts with the
			// connectivity flag read from NetInfoUtil at this moment.
			mPage.setSearchParam(keyWord, 1, false);
			boolean hasNet = NetInfoUtil.getInstance().isNetLinked();
			mPage.startSearchByKeyword(hasNet);
		}
	}

	/**
	 * 首页搜索图标点击
	 */
	public void setEditTextKeyWord(String keyWord, boolean isFocus) {
		// The text is set to null and then to keyWord, so onTextChanged fires and, when online, a
		// suggestion query starts. The cursor ends after the last character. keyWord must not be
		// null, because its length is read.
		mSearchEdit.requestFocus();
		mSearchEdit.setText(null);
		mSearchEdit.setText(keyWord);
		mSearchEdit.setSelection(keyWord.length());
	}

	/**
	 * 搜索框文字变化回调
	 */
	public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
		// Runs on every edit with the whole current text. Example: typing "a" then "ab" offline
		// shows the toast at "a" and nothing at "ab". Online, each step sends a suggestion query
		// for "a" and then for "ab".
		if (!Utils.isNull(charSequence.toString())) {
			if (NetInfoUtil.getInstance().isNetLinked()) {
				mPage.setSearchParam(charSequence.toString(), 1, false);
				mPage.startSearchBySuggestWord();
			} else {
				if (!mNetTip) {
					mPage.showToast(R.string.navi_please_check_net);
					mNetTip = true;
				}
			}
		}
	}


	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	public void afterTextChanged(Editable arg0) {

	}


	/**
	 * Reapplies the limit state from Configs.IS_LIMIT; mPage must already be set, because
	 * carGoLimit(true) uses it.
	 */
	public void init() {
		carGoLimit(Configs.IS_LIMIT);
	}
	
	/**
	 * 显示快速搜索页面
	 */
	public void showQuicklyView(boolean isupdate) {
		if (mPage != null) {
			mPage.setLeftTitle( mContext.getString(R.string.navi_quickly_query),"");
		}
		// 快速搜索 隐藏历史记录和搜索建议视图，显示快速搜索视图
		mSearchMainView.setVisibility(View.VISIBLE);
		mHistorySearchView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setVisibility(View.GONE);
		// Focus is dropped before the text is cleared; the resulting onTextChanged call sees empty
		// text and does nothing.
		if (mSearchEdit.isFocused()) {
			mSearchEdit.clearFocus();
		}
		mSearchEdit.setText(null);
		// Only when isupdate is true does the quick pane re-initialise its content.
		if (isupdate) {
			mSearchMainView.init();
		}
	}

	/**
	 *
	 * 由外部跳转过来显示历史纪录页
	 */
	public void showHistoryViewFromOutTag() {
		// Does the same as showHistorySearchView, except that it always opens history tab 1
		// instead of the remembered tab.
		if (mPage != null) {
			mPage.setLeftMiddleRightTitle( mContext.getString(R.string.navi_search),mContext.getString(R.string.navi_quickly_query));
		}
		mHistorySearchView.setVisibility(View.VISIBLE);
		mSearchMainView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.navi_search_title));
		mSearchTitleLayout.setPadding(getDp(12), 0, getDp(12), 0);
		mSearchTitleLayout.setVisibility(View.VISIBLE);
		mHistorySearchView.updateHistoryView(1);
	}

	/**
	 * 显示历史记录 viewpager页面
	 */
	public void showHistorySearchView() {
		if (mPage != null) {
			mPage.setLeftMiddleRightTitle(mContext.getString(R.string.navi_search),	mContext.getString(R.string.navi_quickly_query));
		}
		mHistorySearchView.setVisibility(View.VISIBLE);
		mSearchMainView.setVisibility(View.GONE);
		mSearchSuggestView.setVisibility(View.GONE);
		mSearchTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.navi_search_title));
		mSearchTitleLayout.setPadding(getDp(12), 0, getDp(12), 0);
		mSearchTitleLayout.setVisibility(View.VISIBLE);
		
		// A remembered tab outside 0..1 falls back to 0; for example, -1 becomes 0.
		int tab = mHistorySearchView.getTabPosition();
		if (tab < 0 || tab > 1) {
			tab = 0;
		}
		mHistorySearchView.updateHistoryView(tab);
	}

	/**
	 * 显示搜索建议页面
	 */
	public void showSearchSuggestView() {
		// Switches only the panes; the title bar layout and the page title are left as they are.
		mSearchSuggestView.setVisibility(View.VISIBLE);
		mHistorySearchView.setVisibility(View.GONE);
		mSearchMainView.setVisibility(View.GONE);
	}

	/**
	 * 刷新历史记录布局
	 */
	public void updateHistoryView() {
		mHistorySearchView.updateHistoryView(true, false);
	}

	/***
	 * 刷新搜索建议结果列表
	 */
	public void refreshListView(List<PoiObj> list) {
		// The suggestion pane is shown before the list is filled, so results appear even if
		// history was on screen.
		showSearchSuggestView();
		mSearchSuggestView.refreshListView(list);
	}

	@Override
	public void updata(MapStatus status, Object obj) {

	}

	public void removeObserver() {
		// mSearchMainView is null until initView runs, so the call is guarded.
		if (mSearchMainView != null) {
			mSearchMainView.removeObserver();
		}
	}

	/**
	 * Returns false when the press was absorbed by switching panes, and true otherwise. With
	 * suggestions up, it returns to history and clears the text. With the quick pane up and
	 * mFromMapPage set, it resets the flags, has MainActivity show another page, and then still
	 * shows history. With history up, it resets the flags and returns true.
	 */
	public boolean onBack() {
		mPage.closeInputMethod(mContext, mSearchEdit);
		if (mSearchEdit.isFocused()) {
			mSearchEdit.clearFocus();
		}
		if (mSearchSuggestView.getVisibility() == View.VISIBLE) {
			showHistorySearchView();
			mSearchEdit.setText(null);
			return false;
		} else if (mSearchMainView.getVisibility() == View.VISIBLE) {
			if (mFromMapPage) {
				clear();
				mPage.setSetType(8);
				((MainActivity)mContext).showPage(mPage.getMyViewPosition(), 20001, null);
			}
			showHistorySearchView();
		} else if(mSearchMainView.getVisibility() == View.VISIBLE) {
			clear();
			return true;
		} else {
			clear();
			return true;
		}

		return false;

	}

	/**
	 * Converts dp to whole pixels by truncation; for example, 12 dp at density 1.5 gives 18 px.
	 */
	private int getDp(int i) {
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, this.getResources().getDisplayMetrics());
	}
	
	public void viewDidAppear(int preSelectedPosition) {
		// Only when tab 1, the recent-destination list, is active is the list reloaded on appear.
		if (mHistorySearchView != null && mHistorySearchView.getTabPosition() == 1) {
			mHistorySearchView.refreshHistoryListView();// 刷新近期目的地列表
		}
	}

	public void viewWillDisappear(int nextSelectedPosition) {
		closeInput();
	}
	
	/**
	 * Input is closed both before and after disappearing, so the keyboard never stays over the
	 * next page.
	 */
	public void viewDidDisappear(int nextSelectedPosition) {
		closeInput();
	}
	
	/**
	 * Resets the one-shot network toast flag and the return-to-other-page flag.
	 */
	private void clear() {
		mNetTip = false;
		mFromMapPage = false;
	}
	
	/**
	 * isLimit is unboxed, so a null argument throws NullPointerException. The limited state
	 * disables the title, edit box, clear and city buttons and shows the search limit overlay.
	 */
	public void carGoLimit(Boolean isLimit) {
		if(isLimit){
			mPage.closeInputMethod(mContext, mSearchEdit);
			((MainActivity)mContext).mMainController.mInputController.setInputViewVisible(false);
			mSearchTitleLayout.setEnabled(false);
			layout_search_limit.setVisibility(View.VISIBLE);
			mSearchEdit.setEnabled(false);
			mIvClear.setEnabled(false);
			mCitySelectLayout.setEnabled(false);
			
			/**
			 * 设置不可点的时候，对用户的移动设置
			 */
			if(UserMsg.getHomeAddress()==null){
				mSearchMainView.findViewById(R.id.ll_go_home).setEnabled(false);
				mSearchMainView.findViewById(R.id.ll_home_route_edit).setEnabled(false);
				mSearchMainView.findViewById(R.id.layout_home_limit).setVisibility(View.VISIBLE);
			}else{
				mSearchMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
				mSearchMainView.findViewById(R.id.ll_home_route_edit).setVisibility(View.GONE);
			}
			if(UserMsg.getComAddress()==null){
				mSearchMainView.findViewById(R.id.ll_go_company).setEnabled(false);
				mSearchMainView.findViewById(R.id.ll_company_route_edit).setEnabled(false);
				mSearchMainView.findViewById(R.id.layout_company_limit).setVisibility(View.VISIBLE);
			}else{
				mSearchMainView.findViewById(R.id.ll_company_route_edit).setVisibility(View.GONE);
				mSearchMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
			}
			// Nearby search is disabled in every limited case.
			mSearchMainView.findViewById(R.id.ll_search_neary).setEnabled(false);
			mSearchMainView.findViewById(R.id.layout_nearby_limit).setVisibility(View.VISIBLE);
			
		}else{
			// Turning the limit off hides all overlays and shows both route edit buttons.
			mSearchTitleLayout.setEnabled(true);
			mSearchEdit.setEnabled(true);
			mIvClear.setEnabled(true);
			mCitySelectLayout.setEnabled(true);
			layout_search_limit.setVisibility(View.GONE);
			mSearchMainView.findViewById(R.id.layout_nearby_limit).setVisibility(View.GONE);
			mSearchMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
			mSearchMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
			// Go-home and go-company are re-enabled only when no address is stored, the only case
			// in which the limited branch disabled them.
			if(UserMsg.getHomeAddress()==null){
				mSearchMainView.findViewById(R.id.ll_go_home).setEnabled(true);
				mSearchMainView.findViewById(R.id.ll_home_route_edit).setVisibility(View.VISIBLE);
			}else{
				mSearchMainView.findViewById(R.id.ll_home_route_edit).setVisibility(View.VISIBLE);
			}
			if(UserMsg.getComAddress()==null){
				mSearchMainView.findViewById(R.id.ll_go_company).setEnabled(true);
				mSearchMainView.findViewById(R.id.ll_company_route_edit).setVisibility(View.VISIBLE);
			}else{
				mSearchMainView.findViewById(R.id.ll_company_route_edit).setVisibility(View.VISIBLE);
			}
			mSearchMainView.findViewById(R.id.ll_search_neary).setEnabled(true);
		}
	}
}
