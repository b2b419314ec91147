/*
 * Acts as the activity-facing facade for page navigation and common platform services. It builds
 * one PageManager from the activity; every show, push, pop and jump call is forwarded to that
 * manager, and lookups are answered from the manager's page stack. The many navigation overloads
 * only fill in defaults and then funnel into showPageInternal or showJumpPageInternal. The
 * defaults are module "app", coordination -1, slide-left animations going forward, slide-right
 * animations going back, and no forced refresh. Dialogs, input, dialling, network, version and
 * location are delegated to the BaseActivity or to system services. A single progressDialog field
 * ensures that showing a new progress dialog first dismisses the previous one.
 */
package com.ellaza.android.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.MAnimation;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

public class PageController implements ActivityInterface {
	private BaseActivity activity;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Created once in the constructor from the activity; every navigation call goes to it, and
	 * page lookups read its stack through getPageStack().
	 */
	private PageManager pageStackManager;// 页面堆栈逻辑管理

	/**
	 * Screen size is stored as given and only read back by the two getters; nothing in this class
	 * updates it later.
	 */
	public PageController(BaseActivity activity, int screenWidth, int screenHeight) {
		this.activity = activity;
		pageStackManager = new PageManager(activity);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * 获取屏幕宽
	 * 
	 * @return
	 */
	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获取屏幕高
	 * 
	 * @return
	 */
	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public void pushPage(PageObject page, int animationType, FilterObj filterObj) {
		pageStackManager.addPage(page, animationType, filterObj);
	}

	/**
	 * 根据页面地址压入某个页面
	 * 
	 * @param viewPosition 页面地址
	 * 
	 */
	@Override
	public PageObject pushPage(int viewPosition, int animationType, FilterObj filterObj) {
		// Overloads without a module name use "app"; the manager's returned PageObject is passed
		// straight back.
		return pageStackManager.getOrCreatePage("app", viewPosition, animationType, filterObj);
	}

	@Override
	public PageObject pushPage(String moduleName, int viewPosition, int animationType, FilterObj filterObj) {
		return pageStackManager.getOrCreatePage(moduleName, viewPosition, animationType, filterObj);
	}

	/**
	 * 弹出当前显示的页面
	 */
	@Override
	public void popCurrentPage() {
		pageStackManager.popPage();
	}

	/**
	 * 根据页面位置显示某个页面
	 * 
	 * @param viewPosition 页面地址
	 * 
	 */
	@Override
	public void showPage(int viewPosition) {
		// Passes a null FilterObj; the next overload then supplies coordination -1 and the default
		// animations.
		showPage("app", viewPosition, null);
	}

	@Override
	public void showPage(String moduleName, int viewPosition) {
		showPage(moduleName, viewPosition, null);
	}

	/**
	 * 根据页面地址显示某个页面并传递FilterObj
	 * 
	 * @param viewPosition
	 * @param filterObj
	 * 
	 */
	@Override
	public void showPage(int viewPosition, FilterObj filterObj) {
		showPage(-1, "app", viewPosition, filterObj);
	}

	/**
	 * 根据模块名和页面地址显示某个页面并传递FilterObj
	 * 
	 * @param viewPosition
	 * @param filterObj
	 */
	@Override
	public void showPage(String moduleName, int viewPosition, FilterObj filterObj) {
		showPage(-1, moduleName, viewPosition, filterObj);
	}

	/**
	 * 根据坐标，显示某个页面<br>
	 * 
	 * @param coordination 坐标
	 * @param viewPosition 页面地址
	 * @param filterObj 过滤器对象
	 */
	@Override
	public void showPage(int coordination, int viewPosition, FilterObj filterObj) {
		// Forward navigation defaults to the push_left_in and push_left_out animations, with no
		// forced refresh.
		showPage(coordination, "app", viewPosition, filterObj,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void showPage(int coordination, String moduleName, int viewPosition, FilterObj filterObj) {
		showPage(coordination, moduleName, viewPosition, filterObj, MAnimation.push_left_in, MAnimation.push_left_out);
	}

	/**
	 * 根据坐标，显示某个页面<br>
	 * 
	 * @param coordination 坐标
	 * @param viewPosition 页面地址
	 * @param filterObj 过滤器对象
	 * @param inAnimation 进入动画
	 * @param outAnimation 退出动画
	 * 
	 */
	@Override
	public void showPage(int coordination, int viewPosition, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		// Explicit animations without a refresh flag mean isNeedRefresh is false.
		showPageInternal(coordination, "app", viewPosition, filterObj, inAnimation, outAnimation, false);
	}

	@Override
	public void showPage(int coordination, String moduleName, int viewPosition, FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showPageInternal(coordination, moduleName, viewPosition, filterObj, inAnimation, outAnimation, false);
	}
	
	@Override
	public void showPage(int coordination, int viewPosition, FilterObj filterObj, boolean isNeedRefresh) {
		showPageInternal(coordination, "app", viewPosition, filterObj, MAnimation.push_left_in, MAnimation.push_left_out, isNeedRefresh);
	}

	@Override
	public void showPage(int coordination, String moduleName, int viewPosition, FilterObj filterObj, boolean isNeedRefresh) {
		showPageInternal(coordination, moduleName, viewPosition, filterObj, MAnimation.push_left_in, MAnimation.push_left_out, isNeedRefresh);
	}
	
	@Override
	public void showPage(int coordination, int viewPosition, FilterObj filterObj, boolean isNeedRefresh, Animation inAnimation, Animation outAnimation) {
		showPageInternal(coordination, "app", viewPosition, filterObj, inAnimation, outAnimation, isNeedRefresh);
	}
	
	@Override
	public void showPage(int coordination, String moduleName, int viewPosition, FilterObj filterObj, boolean isNeedRefresh, Animation inAnimation, Animation outAnimation) {
		showPageInternal(coordination, moduleName, viewPosition, filterObj, inAnimation, outAnimation, isNeedRefresh);
	}

	/**
	 * 显示某个指定的页面
	 * 
	 */
	private void showPageInternal(int coordination, String moduleName, int viewPosition, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation, boolean isNeedRefresh) {
		// Every showPage overload ends here, so all defaults are already settled before the
		// manager is called.
		pageStackManager.showPage(coordination, moduleName, viewPosition,
				filterObj, inAnimation, outAnimation, isNeedRefresh);
	}

	/**
	 * 显示当前页的上一页面,如果有的话<br>
	 * 
	 */
	@Override
	public void showPrevious() {
		showPrevious(null);
	}

	/**
	 * 显示当前页的上一页面,如果有的话<br>
	 * 
	 * @param filterObj
	 * 
	 */
	@Override
	public void showPrevious(FilterObj filterObj) {
		// Coordination defaults to -1 when only a FilterObj is given.
		showPrevious(-1, filterObj);
	}

	/**
	 * 显示当前页的上一页面，如果有的话<br>
	 * 
	 * @param viewPosition
	 * @param filterObj
	 * 
	 */
	@Override
	public void showPrevious(int viewPosition, FilterObj filterObj) {
		// The int received here is forwarded as the coordination argument; going back uses the
		// push_right animations, the mirror of forward navigation.
		showPrevious(viewPosition, filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * 显示当前页的上一页面，如果有的话<br>
	 * 
	 * @param coordination
	 * @param filterObj
	 * 
	 */
	@Override
	public void showPrevious(int coordination, FilterObj filterObj,
			Animation inAnimation, Animation outAnimation) {
		// Only coordination, data and animations are passed; the previous page is chosen by the
		// manager, not by a view position.
		pageStackManager.showPreviousPage(coordination, filterObj,
				inAnimation, outAnimation);
	}

	/**
	 * 跳转到某个上一页<br>
	 */
	@Override
	public void showJumpPrevious(int coordination, int viewPosition,
			FilterObj filterObj) {
		// Jumps back within module "app" using the push_right animations.
		showJumpPrevious(coordination, "app", viewPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpPrevious(int coordination, String moduleName, int viewPosition, FilterObj filterObj) {
		showJumpPrevious(coordination, moduleName, viewPosition, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * 跳转到某个指定的上一页<br>
	 * 
	 * @param viewPosition
	 *            待跳转的目标页面
	 * @param filterObj
	 * @param inAnimation
	 * @param outAnimation
	 * 
	 */
	@Override
	public void showJumpPrevious(int coordination, int viewPosition,
			FilterObj filterObj, Animation inAnimation, Animation outAnimation) {
		showJumpPageInternal(coordination, "app", viewPosition, filterObj,
				inAnimation, outAnimation, false);
	}

	@Override
	public void showJumpPrevious(int coordination, String moduleName, int viewPosition, FilterObj filterObj,
								 Animation inAnimation, Animation outAnimation) {
		showJumpPageInternal(coordination, moduleName, viewPosition, filterObj,
				inAnimation, outAnimation, false);
	}

	/**
	 * 跳转至同一模块的第一个页面，动画切入为push_right_in, 动画切出为push_right_out
	 * 
	 * @param coordination
	 *            坐标<br>
	 * @param filterObject
	 */
	@Override
	public void showJumpFirstPage(int coordination, int viewPosition,
			FilterObj filterObject) {
		showJumpFirstPage(coordination, "app", viewPosition, filterObject,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void showJumpFirstPage(int coordination, String moduleName, int viewPosition, FilterObj filterObject) {
		showJumpFirstPage(coordination, moduleName, viewPosition, filterObject,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * 跳转至同一模块的第一个页面<br>
	 * 
	 * @param viewPosition
	 * @param filterObj
	 * @param inAnim
	 * @param outAnim
	 * 
	 */
	@Override
	public void showJumpFirstPage(int coordination, int viewPosition,
			FilterObj filterObj, Animation inAnim, Animation outAnim) {
		// Same route as showJumpPrevious, but isFirstPage is true, so the manager is told to
		// target the module's first page.
		showJumpPageInternal(coordination, "app", viewPosition, filterObj,
				inAnim, outAnim, true);
	}

	@Override
	public void showJumpFirstPage(int coordination, String moduleName, int viewPosition, FilterObj filterObj,
			Animation inAnim, Animation outAnim) {
		showJumpPageInternal(coordination, moduleName, viewPosition, filterObj,
				inAnim, outAnim, true);
	}

	/**
	 * 跳转到目标页面
	 * 
	 * @param coordination
	 * @param viewPosition
	 * @param filterObj
	 * @param isFirstPage
	 *            是否跳转到模块的第一页
	 */
	private void showJumpPageInternal(int coordination, String moduleName, int viewPosition,
			FilterObj filterObj, Animation inAnim, Animation outAnim,
			boolean isFirstPage) {
		// Both jump families arrive here and differ only in the isFirstPage flag.
		pageStackManager.showJumpPage(coordination, moduleName, viewPosition,
				filterObj, inAnim, outAnim, isFirstPage);
	}

	@Override
	public void hideSoftInput(EditText editText) {
		// With no focused view there is no window token to hide from, so it returns early; the
		// editText argument is not used, only the focused view's token.
		if (activity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	@Override
	public void showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests the keyboard with no extra show options.
		imm.showSoftInput(editText, 0);
	}

	/**
	 * 获取当前页在堆栈中的索引
	 * 
	 */
	@Override
	public int getCurrentPageIndex() {
		return pageStackManager.getPageStack().getCurrentPageIndex();
	}

	/**
	 * 获取当前页面地址
	 * 
	 */
	@Override
	public int getCurrentPagePosition() {
		return pageStackManager.getPageStack().getCurrentPagePosition();
	}

	@Override
	public PageObject getCurrentPageObj() {
		return pageStackManager.getPageStack().getCurrentPageObj();
	}
	
	@Override
	public String getCurrentModuleName() {
		// Requires a current page, because getCurrentPageObj returns null when the stack's index
		// is out of range.
		return pageStackManager.getPageStack().getCurrentPageObj().getModuleName();
	}

	/**
	 * 根据页面地址<br>
	 * 返回最新的页面<br>
	 * 
	 * @param viewPosition
	 *            页面地址<br>
	 * 
	 */
	@Override
	public PageObject getPageObjByPos(int viewPosition) {
		// Searches history only, newest first, in module "app"; cached pages that are no longer in
		// history aren't found.
		return pageStackManager.getPageStack().findHistoryPage(
				"app", viewPosition);
	}

	@Override
	public PageObject getPageObjByPos(String moduleName, int viewPosition) {
		return pageStackManager.getPageStack().findHistoryPage(moduleName, viewPosition);
	}

	/**
	 * 获取堆栈中的所有页面
	 */
	@Override
	public ArrayList<PageObject> getPages() {
		return pageStackManager.getPageStack().getHistoryPages();
	}

	/**
	 * 销毁所有历史页面和缓存页面<br>
	 */
	@Override
	public void onRelease() {
		// Ends lifecycle for every page in history and in the cache through the stack's
		// destroyAll.
		pageStackManager.getPageStack().destroyAll();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Dialog requests are accepted and ignored: no dialog appears and the listener is never
	 * called.
	 */
	@Override
	public void showDialog(String message, String yesBtnText,
			String cancleBtnText, String tag, OnDialogListener listener) {
	}

	@Override
	public void showDialog(int layoutType, int animatin, String message,
			String yesBtnText, String cancleBtnText, String tag,
			OnDialogListener listener) {
	}

	@Override
	public void showDialog(int layoutType, int animatin, String message,
			String yesBtnText, String cancleBtnText, String tag,
			OnDialogListener listener, int extra) {
	}

	@Override
	public Location getMyLocation() {
		return activity.getMyLocation();
	}

	/**
	 * Title setters have empty bodies, so tab views are left as they are.
	 */
	@Override
	public void setTitle(View tabView, int index) {
	}

	@Override
	public void setTitleCustomView(View tabView, View customView) {
	}

	/**
	 * 接收位置改变通知,调用当前页的位置处理ui刷新
	 */
	@Override
	public void onLocationChanged(Location location) {
		PageObject object = getCurrentPageObj();
		if (object != null) {
			// Only the current page receives location updates; the other pages in history get
			// nothing.
			object.getPage().onLocationChanged(location);
		}
	}

	@Override
	public void showAlert(int messsage) {
		// The resource id is resolved to its string before the Toast is shown.
		showAlert(activity.getResources().getString(messsage));
	}

	@Override
	public void showAlert(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showProgressDialog(MyHttpHandler httpHandler, int message) {
		showProgressDialog(httpHandler, message, false);
	}

	@Override
	public void showProgressDialog(MyHttpHandler httpHandler, int message,
			boolean needback) {
		// The int message is a string resource id; these overloads pass no title.
		showProgressDialogInternal(httpHandler, null,
				activity.getResources().getString(message), needback);
	}

	@Override
	public void showProgressDialog(MyHttpHandler httpHandler, String title,
			String message) {
		showProgressDialogInternal(httpHandler, title, message, false);
	}

	@Override
	public void showProgressDialog(int message) {
		showProgressDialogInternal(null, null,
				activity.getResources().getString(message), false);
	}

	/**
	 * Holds the most recently built dialog. Each show call dismisses the previous one and replaces
	 * it.
	 */
	private ProgressDialog progressDialog;

	private void showProgressDialogInternal(final MyHttpHandler httpHandler,
			String title, String message, boolean needBack) {
		// The previous dialog is dismissed first, so at most one progress dialog stays on screen.
		hideProgressDialog();
		progressDialog = new ProgressDialog(activity);
		// A null message leaves the new dialog constructed but never shown, so a later hide finds
		// it not showing.
		if (message == null) {
			return;
		}
		// Blank or whitespace-only titles are skipped, so the dialog shows the message alone.
		if (title != null && !"".equals(title.trim())) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		// needBack decides whether Back may cancel the dialog; the overloads without that
		// parameter pass false.
		progressDialog.setCancelable(needBack);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				switch (keyCode) {
				// The search key is consumed, so it cannot act while the dialog is up.
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				case KeyEvent.KEYCODE_BACK:
					// Back cancels the attached request; returning false still lets the dialog's
					// own Back handling run, which closes it only when the dialog is cancelable.
					if (httpHandler != null) {
						httpHandler.cancel(true);
					}
					return false;
				default:
					break;
				}
				return false;
			}
		});
		progressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		// Does nothing if no dialog was built or it is not showing; the field keeps the dismissed
		// instance until the next show replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public String getVersion() {
		// Any exception or a null PackageInfo falls back to "1.0.0".
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			if (info != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			return "1.0.0";
		}
		return "1.0.0";
	}
	
	@Override
	public int getVersionCode() {
		// The same lookup as getVersion; failure or a null PackageInfo yields 100000.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			if (info != null) {
				return info.versionCode;
			}
		} catch (Exception e) {
			return 100000;
		}
		return 100000;
	}
	
	@Override
	public WindowManager getWindowManager() {
		return activity.getWindowManager();
	}

	/**
	 * Empty body: finishing is not forwarded to the activity.
	 */
	@Override
	public void finish() {
	}

	@Override
	public void tel(String number) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(in);

	}

	@Override
	public boolean checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean innetState = false;
		// A null active network counts as offline, otherwise the result is the network's
		// isAvailable().
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			innetState = info.isAvailable();
		}
		if (!innetState) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void checkBaseDataDownLoad(boolean flag) {

	}

	@Override
	public boolean canExit() {
		// Always allows exit, with no check of page state.
		return true;
	}

	@Override
	public void sendToPage(int viewPositon, int type, Object viewData) {
		// The overload without a module name targets module "app".
		pageStackManager.sendDataToPage("app",viewPositon, type, viewData);
	}

	@Override
	public void sendToPage(String moduleName,int viewPositon, int type, Object viewData) {
		pageStackManager.sendDataToPage(moduleName,viewPositon, type, viewData);
		
	}
	
	@Override
	public void onNewVersionUpdate(final VersionInfo versionInfo) {}

	@Override
	public boolean isShowingPage() {
		return pageStackManager.isPageShowing();
	}

	/**
	 * 恢复当前页面<br>
	 * 
	 */
	public final void resumeCurrentPage() {
		// Only the current page is resumed, while pauseAllPages and restartAllPages act on every
		// page in history.
		PageObject object = pageStackManager.getPageStack().getCurrentPageObj();
		if (object != null) {
			object.getPage().onResume();
		}
	}

	protected final void pauseAllPages() {
		pageStackManager.getPageStack().pauseAll();
	}

	protected final void restartAllPages() {
		pageStackManager.getPageStack().restartAll();
	}

	@Override
	public void cancelAitalk() {

	}

	@Override
	public void startAitalk() {

	}
	
}
