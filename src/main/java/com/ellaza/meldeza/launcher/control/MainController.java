/*
 * Sets up the launcher screen for one activity and sends JSON command broadcasts to other modules.
 * The constructor only looks up the widget pager and the time label. The first call to
 * onResume(int) runs initView once; initView creates the input controller and the PageManager,
 * pushes the main page and then sets the flag that ends key blocking. createPage and onKeyDown use
 * objects made in initView, so they must not be called before that first resume. The broadcast
 * methods all put a module, method and extData JSON string under the same extra key.
 */
package com.ellaza.meldeza.launcher.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.meldeza.android.welink.control.input.InputController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainController {
	private MainActivity mBaseActivity;

	/**
	 * Makes initView run only once, however many times onResume(int) is called.
	 */
	private boolean isFinishInitView;

	/**
	 * Set only at the very end of initView; until then both key handlers consume every key event.
	 */
	private boolean isFinishInit;

	private PageManager mPageManager;
	
	/**
	 * Assigned only in initView, so it stays null until the first onResume(int).
	 */
	public InputController mInputController;
	
	private ViewPager widgetViewPager;
	
	private TextView tv_current_time;
	
	/**
	 * The activity's layout must already be set, since findViewById returns null for views that
	 * are not in the current content view.
	 */
	public MainController(MainActivity activity) {
		isFinishInitView = false;
		isFinishInit = false;
		this.mBaseActivity = activity;
		widgetViewPager = (ViewPager) mBaseActivity.findViewById(R.id.widget_viewpager);
		tv_current_time = (TextView) mBaseActivity.findViewById(R.id.tv_user_time);
	}

	/**
	 * Only the first call does any work; resumeCount is not read.
	 */
	public void onResume(int resumeCount) {
		if (!isFinishInitView) {
			isFinishInitView = true;
			initView();
		}
	}

	/**
	 * Hands off to PageManager, which exists only after initView has run.
	 */
	public PageObject createPage(int pageID) {
		return mPageManager.createPage(pageID);
	}

	private void initView() {	
		//权限检测
		if(XPermissionManager.getInstance(mBaseActivity).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {//获取状态权限
			// 初始化导航引擎
			MapPage.initNivaEngine(mBaseActivity);
		}
		mInputController = InputController.getInstance(mBaseActivity);
		mInputController.setRootView(mBaseActivity.mKeyboardView);
		mPageManager = new PageManager(mBaseActivity, mBaseActivity);
		View view = mBaseActivity.findViewById(R.id.launcher_main);
		FilterObj filterObj = intentToFilter(mBaseActivity.getIntent());
		// Page ID 1 matches PageManager's main-page case, but here it wraps the existing
		// launcher_main view instead of inflating a new layout.
		PageObject pageObject = new PageObject(1, view, new MainPage(mBaseActivity, view, mBaseActivity));
		mBaseActivity.pushPage(pageObject, -1, filterObj);
		
		isFinishInit = true;
	}
	
	/**
	 * A launching intent without a data URI yields null. For example, "meldeza.music:detail/x" has
	 * scheme "meldeza.music" and scheme-specific part "detail/x", so the extra is read and
	 * printed.
	 */
	private FilterObj intentToFilter(Intent intent) {
		Uri data = intent.getData();
		if (data == null) {
			return null;
		}
		Uri uri = data;
		FilterObj filter = null;
		if ("meldeza.music".equals(uri.getScheme())) {
			String path = uri.getSchemeSpecificPart();
			if (!TextUtils.isEmpty(path) && path.startsWith("detail")) {
				String name = intent.getStringExtra("com.ellaza.meldeza");
				System.out.println("extra -- >" + name);
			}
		}
		return filter;
	}
	
	/**
	 * The input controller gets each key first. Otherwise keys are consumed (true) before init
	 * finishes and passed on (false) after.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mInputController.onKeyDown(keyCode, event)){
			return true;
		}
		if(!isFinishInit) {
			return true;
		}
		return false;
	}
	
	/**
	 * Consumes all key events until initialization has finished.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!isFinishInit) {
			return true;
		}
		return false;
	}
	
	/**
	 * This no-argument overload sends the interaction broadcast on every call and does no
	 * initialization.
	 */
	public void onResume() {
		sendBroadcast();
	}
	
	/**
	 * If JSON building fails, data stays "" and the broadcast is still sent.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		String data = "";
		try {
			JSONObject json = new JSONObject();
			json.put("moduleName", "MeldeZa");
			json.put("version", 0);

			JSONObject jsonCommand = new JSONObject();
			jsonCommand.put("method", "startInteraction");
			JSONObject jsonExtData = new JSONObject();
			JSONArray lists = new JSONArray();
			lists.put("Weather");
			lists.put("Music");
			lists.put("Navigation");
			lists.put("OBD");
			jsonExtData.put("lists", lists);
			jsonCommand.put("extData", jsonExtData);
			json.put("command", jsonCommand);
			// The payload has the shape
			// {"moduleName":"MeldeZa","version":0,"command":{"method":"startInteraction","extData":{"lists":["Weather","Music","Navigation","OBD"]}}}.
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.setAction("com.meldeza.action.COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", data);
		// 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in stopped apps also get the
		// broadcast.
		intent.setFlags(32);
		mBaseActivity.sendBroadcast(intent);
	}

	public void onPause() {
		
	}
	
	/**
	 * 开始说话
	 */
	public void onStartSpeek(){
		// The label turns white while speech input is in progress.
		tv_current_time.setTextColor(Color.WHITE);
	}
	/**
	 * 开始识别
	 */
	public void onStartDiscern(){
		// The label turns gray while recognition is running.
		tv_current_time.setTextColor(Color.GRAY);
	}
	/**
	 * 得到当前向导页的位置
	 */
	public int getPageIndex(){
		return widgetViewPager.getCurrentItem();
	}
	/**
	 * 滚动到制定屏幕
	 * @param index
	 */
	public void snapToScreen(int index) {
		widgetViewPager.setCurrentItem(index);
	}
	/**
	 * 让助理朗读文本
	 * @param msg
	 */
	public void sendPlayTextBroadcast(String msg) {
		// This starts as null rather than "", so if building fails the extra is sent as null.
		String data = null;
		try {
			JSONObject json = new JSONObject();
			json.put("moduleName", "MeldeZaAitalk");
			json.put("version", 0);

			JSONObject jsonCommand = new JSONObject();
			jsonCommand.put("method", "playText");
			JSONObject jsonExtData = new JSONObject();
			// With org.json, putting a null value removes the key, so a null msg leaves "text" out
			// of extData.
			jsonExtData.put("text", msg);
			jsonExtData.put("responseFlag", false);
			jsonExtData.put("isDiscern", false);
			jsonExtData.put("flag", 0);
			jsonCommand.put("extData", jsonExtData);
			json.put("command", jsonCommand);
			data = json.toString();
		} catch (Exception e) {

		}

		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", data);
		intent.setFlags(32);
		mBaseActivity.sendBroadcast(intent);
	}
	
	/**
	 * 广播命令
	 * @param action
	 * @param module
	 * @param method
	 * @param packagename
	 */
	public void sendCommandBroadCast(String action,String module,String method, String packagename){
		Intent intent = new Intent();
		String data = "";
		try {
			JSONObject json = new JSONObject();
			json.put("moduleName", module);
			json.put("version", 0);

			JSONObject jsonCommand = new JSONObject();
			jsonCommand.put("method", method);
			JSONObject jsonExtData = new JSONObject();
			// With a null or empty packagename, extData is sent as an empty object {}.
			if(!TextUtils.isEmpty(packagename)){
				jsonExtData.put("packagename", packagename);
			}
			jsonCommand.put("extData", jsonExtData);
			json.put("command", jsonCommand);
			data = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The action is chosen by the caller; the extra key and flags are the same as in the fixed
		// broadcasts.
		intent.setAction(action);
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", data);
		intent.setFlags(32);
		mBaseActivity.sendBroadcast(intent);
	}
}
