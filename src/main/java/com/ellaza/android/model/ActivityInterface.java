/*
 * Declares everything a host screen offers to its pages. That covers titles and the soft keyboard,
 * alert, confirm and progress dialogs, network, location, version and screen-size queries, and a
 * large set of navigation calls. The navigation calls push, show, go back to or jump to pages
 * named by a position, an optional main position and an optional module name. Most navigation
 * overloads carry a FilterObj for the target page and optional in and out Animations. BasePage
 * calls setTitle, setTitleCustomView and hideProgressDialog, passing its own root view where asked
 * so the host can tell which page is calling.
 */
package com.ellaza.android.model;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;

/**
 * Pages reach the host only through this interface, handed to BasePage's constructors, so any
 * method added here must be implemented by every implementing class.
 */
public interface ActivityInterface {
	public void onRelease();
	
	public void onLocationChanged(Location location);
	
	public void onNewVersionUpdate(VersionInfo info);
	
	
	/**
	 * 得到当前模块名称
	 * @return
	 */
	public String getCurrentModuleName();
	
	/**
	 * 设置标题
	 * @param view 调用该方法的对象
	 * @param title
	 */
	public void setTitle(View view,int title);
	
	/**
	 * 设置标题
	 * @param view 调用该方法的对象
	 * @param titleView 标题部分自定义View
	 */
	public void setTitleCustomView(View view,View titleView);
	
	public Location getMyLocation();
	
	/**
	 * 关闭键盘
	 * @param editText
	 */
	public void hideSoftInput(EditText editText);
	
	public void showSoftInput(EditText editText);
	
	/**
	 * Returns the PageObject built for the pushed page, pairing its view with its BasePage and
	 * positions; a PageObject built without a main position reports -1.
	 */
	public PageObject pushPage(int position,int mainPosition,FilterObj filter);
	
	public PageObject pushPage(String moduleName,int position,int mainPosition,FilterObj filter);
	
	/**
	 * Unlike the other pushPage overloads, this takes an already built PageObject and returns
	 * nothing; what flag means is left to the implementation.
	 */
	public void pushPage(PageObject page,int flag,FilterObj filter);
	
	public void popCurrentPage();
	
	public boolean isShowingPage();
	
	/**
	 * Matches Activity.finish, so an Activity subclass satisfies it without extra code.
	 */
	public void finish();
	
	/**
	 * 判断网络是否可用
	 * @return
	 */
	public boolean checkNetworkState();
	
	/**
	 * 判断当前是否有主页面
	 * @return
	 */
	public boolean canExit();
	

	/**
	 * 显示错误提示框
	 * @param message
	 */
	public void showAlert(String message);
	public void showAlert(int message);
	
	public void checkBaseDataDownLoad(boolean reDown);
	
	public void showDialog(String title,String message,String positive,String negative,OnDialogListener listener);
	
	public void showDialog(int type,int position,String title,String message,String positive,String negative,OnDialogListener listener);
	
	public void showDialog(int type,int position,String title,String message,String positive,String negative,OnDialogListener listener,int keyFlag);
	
	/**
	 * 显示进度框
	 * @param message 
	 */
	public void showProgressDialog(int message);
	
	/**
	 * These overloads also hand a MyHttpHandler to the implementation; closing goes through
	 * hideProgressDialog.
	 */
	public void showProgressDialog(MyHttpHandler handler, int message);
	
	public void showProgressDialog(MyHttpHandler handler, int message, boolean isComflit);
	
	public void showProgressDialog(MyHttpHandler handler, String title,
			String message);
	
	/**
	 * The String overloads add a module name, which PageObject otherwise leaves null.
	 */
	public void showPage(int position);
	public void showPage(int position, FilterObj obj);
	public void showPage(String moduleName, int position);
	public void showPage(String moduleName, int position, FilterObj obj);
	
	/**
	 * 适用于二级导航
	 * @param position
	 * @param mainPosition
	 */
	public void showPage(int position,int mainPosition,FilterObj filter);
	
	/**
	 * 适用于二级导航
	 * @param position
	 * @param mainPosition
	 */
	public void showPage(int position,String moduleName,int mainPosition,FilterObj filter);


	public void showJumpFirstPage(int position, String moduleName,
			int mainPosition, FilterObj obj);

	/**
	 * Overloads ending in two Animation arguments pass the incoming and outgoing animations to the
	 * implementation.
	 */
	public void showPage(int position,int mainPosition,FilterObj filter,Animation inAnimation, Animation outAnimation);
	
	public void showPage(int position,int mainPosition,FilterObj filter,boolean isSaveFilter);
	
	public void showPage(int position,int mainPosition,FilterObj filter,boolean isSaveFilter,Animation inAnimation, Animation outAnimation);
	
	public void showPage(int position,String moduleName,int mainPosition,FilterObj filter,Animation inAnimation, Animation outAnimation);
	
	public void showPage(int position,String moduleName,int mainPosition,FilterObj filter,boolean isSaveFilter);
	
	public void showPage(int position,String moduleName,int mainPosition,FilterObj filter,boolean isSaveFilter,Animation inAnimation, Animation outAnimation);
	


	/**
	 * Takes the same position, module, main position, filter and animation arguments as showPage,
	 * so callers can switch between these calls without rebuilding the FilterObj.
	 */
	public void showJumpPrevious(int position, String moduleName,
			int mainPosition, FilterObj obj);
	
	public void showJumpPrevious(int position,String moduleName,int mainPosition,FilterObj filter,Animation inAnimation, Animation outAnimation);

	public void showJumpPrevious(int position, int mainPosition,
			FilterObj filterObj);
	
	public void showJumpPrevious(int position,int mainPosition,FilterObj filter,Animation inAnimation, Animation outAnimation);


	public void showJumpFirstPage(int position, int mainPosition,
			FilterObj obj);

	public void showJumpFirstPage(int position,String moduleName,int mainPosition,FilterObj filter,Animation inAnimation, Animation outAnimation);

	public void showJumpFirstPage(int position, int mainPosition,
			FilterObj obj, Animation in, Animation out);

	/**
	 * 返回上一页
	 */
	public void showPrevious();
	
	/**
	 * These go back without naming a target, optionally carrying a FilterObj and, in the key
	 * variants, an int key.
	 */
	public void showPrevious(FilterObj filter);
	
	public void showPrevious(int key,FilterObj filter);

	public void showPrevious(int key, FilterObj obj, Animation inAnimation,
			Animation outAnimation);

	
	public int getVersionCode();
	
	public String getVersion();
	
	public PageObject getCurrentPageObj();
	
	/**
	 * The returned list holds PageObject entries, each holding a view, its BasePage, a position, a
	 * main position and an optional module name.
	 */
	public ArrayList<PageObject> getPages();
	
	public PageObject getPageObjByPos(int position);
	
	public PageObject getPageObjByPos(String moduleName, int position);
	
	public int getCurrentPagePosition();
	
	public int getScreenHeight();
	
	public int getScreenWidth();
	
	public void tel(String tel);
	
	/**
	 * 设置内容界面指定执行命令
	 * @param data
	 */
	public void sendToPage(int pagePosition,int mainPosition,Object data);
	
	/**
	 * Same as the overload above but scoped to a named module; data is an untyped Object, so the
	 * receiving page must cast it.
	 */
	public void sendToPage(String moduleName,int pagePosition,int mainPosition,Object data);
	
	public int getCurrentPageIndex();

	/**
	 * Same signature as Activity.getWindowManager, so an Activity subclass already provides it.
	 */
	public WindowManager getWindowManager();
	
	/**
	 * BasePage.cancelProgress forwards here, so any page can close the progress dialog the host
	 * shows.
	 */
	public void hideProgressDialog();

	public void startAitalk();

	public void cancelAitalk();

	/**
	 * Same signature as Activity.startActivityForResult; results are delivered to pages through
	 * BasePage.onActivityResult only if the implementation passes them on.
	 */
	public void startActivityForResult(Intent intent, int requestCode);

}
