/*
 * Base screen that hosts a PageController sized to the display and passes lifecycle, back-key,
 * activity-result and location events to it. onCreate must run first because it builds the
 * controller, the init task and the cached content view that the other methods use. Location is
 * opt-in: a subclass returns true from isUseLocation, the client is built once, started on resume
 * when permission allows, and stopped on pause unless isBackgroundLocation is true. Background
 * init uses the ActivityCallBack hooks: doInBackground calls appDidEnterBackgroundInit, and
 * onPostExecute reports completion through onFinishedInit.
 */
package com.ellaza.android.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityCallBack;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.provider.ProviderManager;

public abstract class BaseActivity extends Activity implements
		LocationListener, ActivityCallBack {

	/**
	 * Built in onCreate from the display's pixel width and height, and receives page lifecycle,
	 * key, result and location events.
	 */
	private PageController pageController;
	/**
	 * Set on the first onResume and cleared in onRelease, so the init block in onResume runs once
	 * per start-to-release cycle.
	 */
	private boolean started;

	private TaskAdapter initTask;
	/**
	 * Guards doEnterBackgroundInit so it calls initTask.execute at most once; onResume neither
	 * sets nor checks it.
	 */
	private boolean backgroundInitDone;

	private LocationClient locationClient;
	/**
	 * Set before the isUseLocation check, so setupLocation never retries, even when no client was
	 * built.
	 */
	private boolean locationSetUp;
	/**
	 * Tracks listener registration, so enableLocation and disableLocation never add or stop twice
	 * in a row.
	 */
	private boolean locationEnabled;

	/**
	 * Latest fix from onLocationChanged; null until the first update.
	 */
	private Location myLocation;

	/**
	 * @Title: onCreate
	 * @Description: {@inheritDoc }
	 * @param savedInstanceState
	 *            {@inheritDoc }
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		pageController = new PageController(this, dm.widthPixels, dm.heightPixels);
		initTask = new TaskAdapter(this); 
		ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		// Taken right after super.onCreate, so it holds the decor view's first child at that
		// moment; the shown code assigns this field nowhere else.
		contentView = vg.getChildAt(0);
	}

	private View contentView = null;

	public View CurrentRealView() {
		return contentView;
	}

	@Override
	public View findViewById(int id) {
		if (contentView == null) {
			return super.findViewById(id);
		}
		return contentView.findViewById(id);
	}

	public Context getContext() {
		return this;
	}

	private void setupLocation() {
		if (locationSetUp  ) {
			return;
		}
		locationSetUp = true;
		// Only subclasses that return true get a client; the option values are passed through as
		// they are.
		if (isUseLocation()) {
			locationClient = new LocationClient(this);
			locationClient.setForbidNetLocBack(true);

			LocationClientOption option = new LocationClientOption();
			option.setPriority(4369);
			option.setScanSpanGPS(500);
			option.setScanSpanNetWork(15000);
			option.setResultType(2);
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");
			locationClient.setOption(option);
		}
	}

	public boolean isUseLocation() {
		return false;
	}

	/**
	 * Needs setupLocation to have built the client first, otherwise it does nothing.
	 */
	public void enableLocation() {
		if (isUseLocation() && locationClient != null  && !locationEnabled ) {
			locationClient.addListener(this);
			locationClient.start();
			locationEnabled = true;
		}
	}

	public void disableLocation() {
		if (isUseLocation() && locationClient != null && locationEnabled ) {
			locationClient.removeListener(this);
			locationClient.stop();
			locationEnabled = false;
		}
	}

	/**
	 * Returning true keeps location running through onPause and stops it only in onRelease.
	 */
	public boolean isBackgroundLocation() {
		return false;
	}

	/**
	 * @Title: onResume
	 * @Description: {@inheritDoc }
	 */
	@Override
	public void onResume() {
		super.onResume();
		pageController.resumeCurrentPage();
		// True on the first resume after onCreate or onRelease.
		boolean wasStopped = !started;
		// Because && binds tighter than ||, this reduces to: SDK below 23, or fine location
		// already granted; wasStopped does not change the outcome. No permission is requested
		// here; a grant under request code 1 is handled in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT < 23
				|| (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || !wasStopped)
				&& checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			setupLocation();
			enableLocation();
		}
		// Later resumes stop here; the init steps below run again only after onRelease clears
		// started.
		if (started) {
			return;
		}
		started = true;
		// A subclass prepares in appWillEnterBackgroundInit and can return true from
		// waitEnterBackgroundInit to defer the task, starting it later through
		// doEnterBackgroundInit.
		appWillEnterBackgroundInit(1);
		if (waitEnterBackgroundInit(1)) {
			return;
		} else {
			initTask.execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 with its first result granted starts location; the one-shot flag and
		// enableLocation's state check turn repeat calls into no-ops.
		if (requestCode==1 && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
			setupLocation();
			enableLocation();
		}
	}

	/**
	 * @Title: onPause
	 * @Description: {@inheritDoc }
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Foreground-only location stops on every pause; background location keeps running until
		// onRelease.
		if (!isBackgroundLocation()) {
			disableLocation();
		}
		pageController.pauseAllPages();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pageController.restartAllPages();
	}

	/**
	 * Clears started so the next onResume repeats init, and releases providers on a new thread so
	 * the caller does not wait for it.
	 */
	public void onRelease() {
			if (isBackgroundLocation()) {
				disableLocation();
			}
		pageController.onRelease();
		started = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ProviderManager.release();
			}

		}).start();
	}

	/**
	 * @Title: onDestroy
	 * @Description: {@inheritDoc }
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		onRelease();
	}

	/**
	 * @Title: onKeyDown
	 * @Description: {@inheritDoc }
	 * @param keyCode
	 * @param event
	 * @return {@inheritDoc }
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes first to the current page; if the page returns false and canExit is false, the
		// key is consumed and the activity stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PageObject currentObj = pageController.getCurrentPageObj();
			if (currentObj != null && currentObj.getPage().onKeyDown(keyCode, event)) {
				return true;
			}
			if (!pageController.canExit()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the current page gets the result; with no current page, nothing happens.
		PageObject currentObj = pageController.getCurrentPageObj();
		if (currentObj != null) {
			currentObj.getPage().onActivityResult(requestCode, resultCode, data);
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

	public Location getMyLocation() {
		return myLocation;
	}

	/**
	 * @Title: onLocationChanged
	 * @Description: 登记位置数据 {@inheritDoc }
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Stored before forwarding, so pages that call getMyLocation during the callback see the
		// new fix.
		myLocation = location;
		pageController.onLocationChanged(myLocation);
	}

	/**
	 * @Title: onStatusChanged
	 * @Description: {@inheritDoc }
	 * @param provider
	 * @param status
	 * @param extras
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * @Title: onProviderEnabled
	 * @Description: {@inheritDoc }
	 * @param provider
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * @Title: onProviderDisabled
	 * @Description: {@inheritDoc }
	 * @param provider
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 初始化结束
	 */
	public abstract void onFinishedInit(int initType);

	/**
	 * The default false starts the background task right away in onResume.
	 */
	public boolean waitEnterBackgroundInit(int initType) {
		return false;
	}

	/**
	 * 后台初始化开始之前调用
	 */
	public void appWillEnterBackgroundInit(int initType) {
	}

	/**
	 * 执行后台初始化
	 */
	public void appDidEnterBackgroundInit(int initType) {
	}

	/**
	 * @Title: doEnterBackgroundInit
	 * @Description: 启动后台初始化（只执行一次）
	 */
	public final void doEnterBackgroundInit() {
		if (backgroundInitDone) {
			return;
		}
		// Set before execute, so a reentrant call returns at the guard.
		backgroundInitDone = true;
		initTask.execute();
	}

	@Override
	public final void onPostExecute(Boolean result) {
		// Always reports init type 1, the same type onResume passes.
		onFinishedInit(1);
	}

	@Override
	public final Boolean doInBackground(Void... unused) {
		// Runs the subclass work for init type 1; the result is always true.
		appDidEnterBackgroundInit(1);
		return true;
	}

	public abstract PageObject createPage(String pageName, int pageId);

	public abstract int getAnimatorResId();

	public ActivityInterface getActivityInterface() {
		return pageController;
	}

	public void onPageActivity() {

	}
}
