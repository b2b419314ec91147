/*
 * Abstract base activity that hosts app pages in one view animator and keeps their history in a
 * page stack. Every working navigation call ends in startViewAnimator after tryBeginPageShow sets
 * pageShowing, and animatorListener clears it, possibly after a delay, so only one transition runs
 * at a time. Location updates start on resume and stop on pause or release, controlled by the
 * isUseLocation and isBackgroundLocation hooks. On the first resume a one-shot init runs through
 * initTask, which calls back into doInBackground and onPostExecute. Subclasses must supply
 * createPage, getAnimatorResId and onFinishedInit.
 */
package com.ellaza.android.control;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BooleanTaskCallback;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.ProviderManager;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.android.widget.MViewAnimator;

import java.util.ArrayList;

public abstract class AppActivity extends Activity implements
		LocationListener, ActivityInterface,
		BooleanTaskCallback {
	/**
	 * History of pages plus the current index; every navigation method reads and changes it, and
	 * it only exists after onCreate.
	 */
	private PageStack pageStack;
	private TaskAdapter initTask;
	private int screenWidthPx;
	private int screenHeightPx;
	private Location myLocation;
	private LocationClient locationClient;
	/**
	 * Set true by tryBeginPageShow and cleared by animatorListener; while it is true, new show,
	 * jump, previous and pop requests are ignored.
	 */
	boolean pageShowing;
	/**
	 * 窗口的根视图
	 */
	private View currentView = null;
	private ProgressDialog progressDialog;
	/**
	 * Makes doEnterBackgroundInit run initTask at most once per instance; onRelease does not reset
	 * it.
	 */
	private boolean enterBackgroundInited;
	/**
	 * Marks that first-resume init has run; onRelease clears it, so the next onResume runs the
	 * init again.
	 */
	private boolean appInited;
	/**
	 * Keeps startLocation and stopLocation from adding or removing the listener twice.
	 */
	private boolean locationListening;
	/**
	 * Set on the first initLocation call even when isUseLocation is false, so no client is built
	 * later in that case.
	 */
	private boolean locationInited;
	private MViewAnimator viewAnimator;
	/**
	 * Runs when an animation finishes: the shown page gets viewDidAppear and the outgoing page
	 * gets viewDidDisappear, unless both are the same page. The stack is then trimmed and
	 * pageShowing is cleared.
	 */
	private MViewAnimator.OnAnimatorHelperListener animatorListener = new MViewAnimator.OnAnimatorHelperListener() {
		@Override
		public void onAnimationEnd(PageObject currentPage,
				PageObject showingPage, int sourceID) {
			LogUtil.E("onAnimationEnd flag = " + sourceID);

			if (showingPage != null)
				showingPage.getPage().viewDidAppear(sourceID);
			if (currentPage != null && currentPage != showingPage)
				currentPage.getPage().viewDidDisappear(sourceID);
			pageStack.trimAboveCurrent();
			final long delay = getShowPageDelayTime();

			// A positive delay keeps navigation blocked after the animation ends; for example, a
			// subclass returning 300 keeps requests ignored for another 300 ms.
			if (delay > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageShowing = false;

					}
				}, delay);
			} else {
				pageShowing = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageStack = new PageStack();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidthPx = mDisplayMetrics.widthPixels;
		screenHeightPx = mDisplayMetrics.heightPixels;
		initTask = new TaskAdapter(this);

		// The first child of the decor view becomes the root for findViewById below.
		ViewGroup group = (ViewGroup) getWindow().getDecorView();
		currentView = group.getChildAt(0);
	}

	public View CurrentRealView() {
		return currentView;
	}

	/**
	 * Lookups are limited to the root captured in onCreate, and fall back to the normal search
	 * only while that root is null.
	 */
	public View findViewById(int id) {
		if (currentView == null) {
			return super.findViewById(id);
		}
		return currentView.findViewById(id);

	}

	private void initLocation() {
		if (locationInited) {
			return;
		}
		locationInited = true;
		// The client is only built when the subclass turns location on, and network location
		// results are blocked before the options are applied.
		if (isUseLocation()) {
			locationClient = new LocationClient(this);
			// 禁止网络定位返回
			locationClient.setForbidNetLocBack(true);

			LocationClientOption option = new LocationClientOption();
			option
					.setPriority(4369);
			option.setScanSpanGPS(500L);
			option
					.setScanSpanNetWork(15000L);// 强制网络定位间隔
			option.setResultType(2);

			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");

			locationClient.setOption(option);
		}
	}

	private void startLocation() {
		// Needs the client from initLocation; without it, or when already listening, this does
		// nothing.
		if (isUseLocation() && locationClient != null && !locationListening) {
			locationClient.addListener(this);// 注册监听函数
			locationClient.start();
			locationListening = true;
		}
	}

	private void stopLocation() {
		// Mirrors startLocation, acting only when a client exists and is currently listening.
		if (isUseLocation() && locationClient != null && locationListening) {
			locationClient.removeListener(this);// 注销监听函数
			locationClient.stop();
			locationListening = false;
		}
	}

	@Override
	public int getScreenWidth() {
		return screenWidthPx;
	}

	@Override
	public int getScreenHeight() {
		return screenHeightPx;
	}

	@Override
	public void pushPage(PageObject pageObject, int mode, FilterObj filterObj) {
		pageStack.pushPage(pageObject, mode, filterObj);
	}

	@Override
	public PageObject pushPage(int type, int mode, FilterObj filterObj) {
		PageObject pageObject = pageStack.findCachedPage(type);
		if (pageObject == null) {
			pageObject = createPage(type);
		}
		if (type != getCurrentPagePosition()) {
			pageStack.pushPage(pageObject, mode, filterObj);
		}
		return pageObject;
	}

	@Override
	public void popCurrentPage() {// 不允许从主页后退
		LogUtil.E("popCurrentPage mPageHistorys.size = "
				+ pageStack.getHistorySize());
		// Skipped during a transition, so the stack does not change under a running animation.
		if (isShowingPage()) {
			LogUtil.E("page is showing now");
			return;
		}
		if (pageStack.getHistorySize() <= 0) {// 历史记录为0
			LogUtil.E("do not need to clear page");
			return;
		}
		// Finds the current page's position in the stack and pops at that index.
		int index = pageStack.indexOfPage(getCurrentPagePosition(), true);
		pageStack.popPage(index);
	}

	@Override
	public void showPage(int type) {
		showPage(type, null);
	}

	@Override
	public void showPage(int type, FilterObj filterObj) {
		showPage(-1, type, filterObj);
	}

	@Override
	public void showPage(String moduleName, int type) {
	}

	@Override
	public void showPage(String moduleName, int type, FilterObj filterObj) {
	}

	@Override
	public void showPage(int mode, int type, FilterObj filterObj) {
		showPage(mode, type, filterObj, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	@Override
	public void showPage(int flag, String moduleName, int type,
			FilterObj filterObj) {
	}

	@Override
	public void showPage(int mode, int type, FilterObj filterObj,
			Animation inAnima, Animation outAnima) {
		showPageInternal(mode, type, filterObj, inAnima, outAnima, false);
	}

	@Override
	public void showPage(int flag, String moduleName, int type,
			FilterObj filterObj, Animation inAnima, Animation outAnima) {
	}

	/**
	 * 
	 * @param flag
	 * @param type
	 * @param filterObj
	 * @param clearHistory
	 *            显示指定的页面并将中间的层级去掉
	 */
	@Override
	public void showPage(int flag, int type, FilterObj filterObj,
			boolean clearHistory) {
		showPageInternal(flag, type, filterObj, MAnimation.push_left_in,
				MAnimation.push_left_out, clearHistory);
	}

	@Override
	public void showPage(int flag, String moduleName, int type,
			FilterObj filterObj, boolean clearHistory) {

	}

	@Override
	public void showPage(int flag, int type, FilterObj filterObj,
			boolean clearHistory, Animation inAnima, Animation outAnima) {
		showPageInternal(flag, type, filterObj, inAnima, outAnima, clearHistory);
	}

	@Override
	public void showPage(int flag, String moduleName, int type,
			FilterObj filterObj, boolean clearHistory, Animation inAnima,
			Animation outAnima) {

	}

	/**
	 * Shared forward path for the int-type showPage overloads; a request for the page already on
	 * top returns before pageShowing is set.
	 */
	private void showPageInternal(int flag, int type, FilterObj filterObj,
			Animation inAnima, Animation outAnima, boolean clearHistory) {
		LogUtil.E("showPage index == " + type);
		int currentIndex = getCurrentPagePosition();
		if (type == currentIndex) {
			LogUtil.E("will show page is the current page");
			return;
		}

		if (!tryBeginPageShow())
			return;
		// Read before moveToMainPage so that the outgoing animation uses the page actually on
		// screen, not the main page.
		PageObject currentPage = pageStack.getCurrentPage();
		if (clearHistory) {
			// With clearHistory the stack first returns to the main page and then pushes the
			// target, which drops the levels in between.
			pageStack.moveToMainPage();
		}
		// The flag is passed through as pushPage's mode.
		PageObject nextPage = pushPage(type, flag, filterObj);
		startViewAnimator(flag, type, filterObj, inAnima, outAnima,
				currentPage, nextPage, false);
	}

	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	@Override
	public void showPrevious(FilterObj filterObj) {
		showPrevious(-1, filterObj);
	}

	@Override
	public void showPrevious(int type, FilterObj filterObj) {
		showPrevious(type, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showPrevious(int type, FilterObj filterObj, Animation inAnima,
			Animation outAnima) {
		// Moves one step back: from index 2 it shows the page at index 1, and at index 0 it does
		// nothing and leaves pageShowing unset.
		int prevIndex = pageStack.getCurrentPageIndex() - 1;
		if (prevIndex >= 0) {
			if (!tryBeginPageShow())
				return;
			PageObject currentPage = pageStack.getCurrentPage();
			PageObject showingPage = pageStack.getPageAt(prevIndex);
			// The animator is given the previous page's own position, while the type argument goes
			// in as the flag; the default -1 is then replaced by the outgoing page's position.
			final int page = showingPage.getPage().getMyViewPosition();
			// The index changes before the animation starts; the entries above it are trimmed in
			// animatorListener once the animation ends.
			pageStack.setCurrentPageIndex(pageStack.getCurrentPageIndex() - 1);
			startViewAnimator(type, page, filterObj, inAnima, outAnima,
					currentPage, showingPage, true);
		}
	}

	/**
	 * 回退指定层级页面
	 * 
	 * @param type
	 * @param filterObj
	 */
	@Override
	public void showJumpPrevious(int flag, int type, FilterObj filterObj) {
		showJumpPrevious(flag, type, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showJumpPrevious(int flag, String moduleName, int type,
			FilterObj filterObj) {

	}

	@Override
	public void showJumpPrevious(int flag, int type, FilterObj filterObj,
			Animation inAnima, Animation outAnima) {
		showJumpPageInternal(flag, type, filterObj, inAnima, outAnima, false);
	}

	@Override
	public void showJumpPrevious(int flag, String moduleName, int type,
			FilterObj filterObj, Animation inAnima, Animation outAnima) {

	}

	@Override
	public void showJumpFirstPage(int flag, int type, FilterObj filterObj) {
		showJumpFirstPage(flag, type, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void showJumpFirstPage(int flag, String moduleName, int type,
			FilterObj filterObj) {

	}

	@Override
	public void showJumpFirstPage(int flag, int type, FilterObj filterObj,
			Animation inAnima, Animation outAnima) {
		showJumpPageInternal(flag, type, filterObj, inAnima, outAnima, true);
	}

	@Override
	public void showJumpFirstPage(int flag, String moduleName, int type,
			FilterObj filterObj, Animation inAnima, Animation outAnima) {

	}

	/**
	 * isFirstPage is passed to indexOfPage to choose which match of type is used. When there is no
	 * match, the call becomes a normal forward showPage with the same animations.
	 */
	private void showJumpPageInternal(int flag, int type, FilterObj filterObj,
			Animation inAnima, Animation outAnima, boolean isFirstPage) {
		LogUtil.E("showJumpPage index == " + type);
		int index = pageStack.indexOfPage(type, isFirstPage);
		if (index == -1) {// 如果没有找到该页，就调用showPage方法
			showPage(flag, type, filterObj, inAnima, outAnima);
			return;
		}

		if (!tryBeginPageShow())
			return;
		PageObject currentPage = pageStack.getCurrentPage();
		PageObject showingPage = pageStack.getPageAt(index);
		// The current index jumps straight to the match, and the skipped pages above it are
		// trimmed in animatorListener after the animation.
		pageStack.setCurrentPageIndex(index);
		startViewAnimator(flag, type, filterObj, inAnima, outAnima,
				currentPage, showingPage, true);
	}

	/**
	 * Hook order: viewWillDisappear on the old page, then setFilterObj and viewWillAppear on the
	 * new one, then the animation; the did-appear and did-disappear hooks follow in
	 * animatorListener. showingPage must not be null, and mode is true for backward moves.
	 */
	public void startViewAnimator(int flag, int page, FilterObj filterObj,
			Animation inAnima, Animation outAnima, PageObject currentPage,
			PageObject showingPage, boolean mode) {

		if (currentPage != null) {// 依次调用当前显示的页面的viewWillDisappear方法
			// -1 means no flag was given, so the outgoing page's position is passed to both pages'
			// hooks instead.
			if (flag == -1) {
				flag = currentPage.getPage().getMyViewPosition();
			} // 如果currentPage与showingPage为同一页面则不调用viewWillDisappear方法
			if (currentPage != showingPage)
				currentPage.getPage().viewWillDisappear(flag);
		}
		showingPage.getPage().setFilterObj(flag, filterObj);// 将上一个页面传来的参数赋值给下一个页面
		showingPage.getPage().viewWillAppear(flag);
		// The animator is looked up once, on first use, by getAnimatorResId, and it throws if the
		// layout does not contain it.
		if (viewAnimator == null) {
			viewAnimator = (MViewAnimator) findViewById(getAnimatorResId());
			if (viewAnimator == null) {
				throw new IllegalArgumentException(
						"the ViewAnimator is null, the layout must contain com.ellaza.android.widget.MViewAnimator.");
			}
			viewAnimator.setDoMySelf(true);
			viewAnimator.setOnAnimatorHelperListener(animatorListener);
		}
		viewAnimator.setDisplayedChild(currentPage, showingPage, mode, flag,
				inAnima, outAnima);
	}

	@Override
	public void hideSoftInput(EditText editText) {
		// The EditText argument is not used; the window token comes from whichever view has focus,
		// and the method returns early when none does.
		if (getCurrentFocus() == null)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	@Override
	public int getCurrentPageIndex() {
		return pageStack.getCurrentPageIndex();
	}

	@Override
	public int getCurrentPagePosition() {
		PageObject pageObject = pageStack.getCurrentPage();
		// Returns -1 on an empty stack, which never matches a real page type in showPageInternal.
		return pageObject != null ? pageObject.getPage().getMyViewPosition()
				: -1;
	}

	@Override
	public PageObject getCurrentPageObj() {
		return pageStack.getCurrentPage();
	}

	@Override
	public PageObject getPageObjByPos(int type) {
		return pageStack.findHistoryPage(type);
	}

	@Override
	public PageObject getPageObjByPos(String moduleName, int type) {
		return null;
	}

	@Override
	public ArrayList<PageObject> getPages() {
		return pageStack.getHistoryPages();
	}

	@Override
	public void onResume() {
		super.onResume();

		PageObject currentPage = getCurrentPageObj();
		if (currentPage != null) {
			currentPage.getPage().onResume();
		}

		final boolean isFirstResume = !appInited;

		// Below API 23 location always starts here; from 23 on it starts only once
		// ACCESS_FINE_LOCATION is granted.
		if (Build.VERSION.SDK_INT < 23
				|| ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || !isFirstResume) && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			initLocation();
			startLocation();
		}
		// The rest runs only on the first resume after creation or after onRelease.
		if (appInited) {
			return;
		} else {
			appInited = true;
		}
		// appWillEnterBackgroundInit runs on this thread first. Unless waitEnterBackgroundInit
		// returns true, initTask then drives doInBackground, which calls
		// appDidEnterBackgroundInit, and then onPostExecute, which calls onFinishedInit.
		appWillEnterBackgroundInit(1);
		// A subclass that returns true here must call doEnterBackgroundInit itself, or the init
		// never runs.
		if (!waitEnterBackgroundInit(1)) {
			initTask.execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 whose first result is granted starts location.
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			//已授权
			initLocation();
			startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Background-location subclasses keep receiving updates while paused; their client is
		// stopped in onRelease instead.
		if (!isBackgroundLocation()) {
			stopLocation();
		}

		pageStack.pauseAll();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pageStack.restartAll();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onRelease() {
		// Stops background location and destroys every page, then clears appInited so that a later
		// onResume repeats the init.
		if (isBackgroundLocation()) {
			stopLocation();
		}
		pageStack.destroyAll();
		appInited = false;
		// Provider release runs on its own thread, so onRelease returns without waiting for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ProviderManager.release();
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		onRelease();

	}

	public boolean canExit() {
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			PageObject currentPage = getCurrentPageObj();
			// The current page gets the back key first; if it does not consume it, a false canExit
			// swallows the key, and otherwise the default Activity handling runs.
			if (currentPage != null
					&& currentPage.getPage().onKeyDown(keyCode, event)) {
				return true;
			}
			if (!canExit()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showAlert(int resId) {
		showAlert(getResources().getString(resId));
	}

	@Override
	public void showAlert(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showDialog(int level, int titleId, String title, String title1,
			String btn1, String btn2, OnDialogListener clickAllback) {

	}

	@Override
	public void showDialog(int level, int alertId, String title, String title1,
			String btn1, String btn2, OnDialogListener clickAllback,
			int iconRedId) {

	}

	@Override
	public void showDialog(String title, String title1, String btn1,
			String btn2, OnDialogListener clickAllback) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageObject pageObject = getCurrentPageObj();
		if (pageObject != null) {
			pageObject.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void showProgressDialog(final MyHttpHandler httpHandler, int msgId) {
		showProgressDialog(httpHandler, msgId, false);
	}

	public void showProgressDialog(MyHttpHandler httpHandler, int msgId,
			boolean cancelable) {
		showProgressDialogInternal(httpHandler, null, getResources()
				.getString(msgId), cancelable);
	}

	public void showProgressDialog(MyHttpHandler httpHandler,
			String titleString, String msgString) {
		showProgressDialogInternal(httpHandler, titleString, msgString, false);
	}

	public void showProgressDialog(int msgId) {
		showProgressDialogInternal(null, null,
				getResources().getString(msgId), false);
	}

	/**
	 * 显示进度条对话框
	 * 
	 * @param httpHandler
	 */
	private void showProgressDialogInternal(final MyHttpHandler httpHandler,
			String titleString, String msgString, boolean cancelable) {
		// Any visible dialog is dismissed first. With a null message the new dialog is stored but
		// never shown.
		hideProgressDialog();
		progressDialog = new ProgressDialog(this);
		if (msgString == null) {
			return;
		}
		// A title is set only when it is non-blank, so whitespace-only titles are dropped.
		if (titleString != null && !"".equals(titleString.trim())) {
			progressDialog.setTitle(titleString);
		}
		progressDialog.setMessage(msgString);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				// Back cancels the attached request but returns false, so the dialog still handles
				// back itself, dismissing when cancelable. Search is consumed and ignored.
				case KeyEvent.KEYCODE_BACK:
					if (httpHandler != null) {
						httpHandler.cancel(true);
					}
					return false;
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Location getMyLocation() {
		return myLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = location;
		PageObject pageObject = getCurrentPageObj();
		if (pageObject != null) {
			pageObject.getPage().onLocationChanged(location);
		}

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 获取当前版本号
	 */
	public String getVersion() {
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			if (info != null) {
				return info.versionName;
			}
		} catch (Exception e) {

		}
		// Fixed fallback when the package lookup fails or returns null; getVersionCode uses 100000
		// in the same way.
		return "1.0.0";
	}

	@Override
	public int getVersionCode() {
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			if (info != null) {
				return info.versionCode;
			}
		} catch (Exception e) {

		}
		return 100000;
	}

	@Override
	public void onNewVersionUpdate(VersionInfo versionInfo) {
	}

	/**
	 * 打电话
	 * 
	 * @param phoneNumber
	 */
	public void tel(String phoneNumber) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phoneNumber));
		startActivity(intent);
	}

	@Override
	public void checkBaseDataDownLoad(boolean finish) {

	}

	@Override
	public boolean checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Reports false when there is no active network.
		return info != null ?
			info.isAvailable() : false;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		onFinishedInit(1);
	}

	@Override
	public final Boolean doInBackground(Void... params) {
		appDidEnterBackgroundInit(1);
		return true;
	}

	/**
	 * 执行初始化任务
	 */
	public final void doEnterBackgroundInit() {
		// One-shot per instance, independent of appInited.
		if (enterBackgroundInited) {
			return;
		} else {
			enterBackgroundInited = true;
		}
		initTask.execute();
	}

	/**
	 * 在界面线程初始化
	 * 
	 * @param inited
	 */
	public abstract void onFinishedInit(int inited);

	/**
	 * 在非界面线程,耗时的,初始化项在这里进行
	 * 
	 * @param inited
	 */
	public void appDidEnterBackgroundInit(int inited) {
	}

	/**
	 * 在后台初始化任务开始前,于界面线程调用
	 * 
	 * @param inited
	 */
	public void appWillEnterBackgroundInit(int inited) {
	}

	public boolean waitEnterBackgroundInit(int inited) {
		return false;
	}

	public void onPageActivity() {
	}

	public void requestData(Intent intent, int requestCode) {
	}

	/**
	 * Check-and-set gate for transitions; onPageActivity runs once for each transition that
	 * actually starts.
	 */
	private boolean tryBeginPageShow() {
		if (pageShowing)
			return false;
		pageShowing = true;
		onPageActivity();
		return true;
	}

	public long getShowPageDelayTime() {
		return 0;
	}

	@Override
	public boolean isShowingPage() {
		return pageShowing;
	}

	public abstract PageObject createPage(int index);

	public abstract int getAnimatorResId();

	public boolean isUseLocation() {
		return false;
	}

	public boolean isBackgroundLocation() {
		return false;
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void sendToPage(int type, int mode, Object obj) {
		// Delivers only to the first history page whose position equals type; pages with a null
		// getPage are skipped.
		for (PageObject pageObject : pageStack.getHistoryPages()) {
			if (pageObject.getPage() != null
					&& pageObject.getPage().getMyViewPosition() == type) {
				pageObject.getPage().onReceiveData(type, mode, obj);
				break;
			}
		}
	}

	@Override
	public void sendToPage(String moduleName, int mode, int type, Object obj) {
	}

	@Override
	public void startAitalk() {
	}

	@Override
	public void cancelAitalk() {
	}

	@Override
	public String getCurrentModuleName() {
		return "";
	}

	@Override
	public void setTitle(View view, int left) {
	}

	@Override
	public void setTitleCustomView(View view, View right) {
	}

	@Override
	public PageObject pushPage(String moduleName, int mode, int type,
			FilterObj filterObj) {
		return null;
	}
}
