/*
 * Builds a three-tab help screen in which three text labels choose which of three BasePageView
 * pages a NoScrollViewPager shows. Choosing a tab recolours the labels, logs a statistics event
 * and switches the pager. The constructor finds the views, fills pagerList in tab order, installs
 * the adapter and a page-change listener, then sends message 5 to the update service. When the
 * listener reports a page change, it destroys the old page and initializes and loads the new one.
 * onResume and onPause go only to the page at currentPosition, and both keys and the back icon
 * lead to the previous screen.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.launcher.widget.LazyViewPager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageContactView;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageHelpView;

import java.util.ArrayList;

public class HelpPage extends BasePage implements View.OnClickListener {

	private Context mContext;
	private ActivityInterface mAif;
	private MainActivity mBaseActivity;
	private TextView mGNTxt;
	private TextView mContactTxt;
	private TextView mAboutTxt;
	private ViewGroup lay_setting_content;
	private NoScrollViewPager vp_main_content;
	private static final int TYPE_HELP = 0;
	private static final int TYPE_CONTACT_US = 1;
	private static final int TYPE_ABOUT = 2;
	/**
	 * Index into pagerList of the page that gets onResume/onPause; only the page-change listener
	 * sets it, so it stays within 0 to 2.
	 */
	private int currentPosition = 0;
	private ArrayList<BasePageView> pagerList = new ArrayList<BasePageView>();
	private ContentAdapter mAdapter;
	private boolean isCarHasNew = false;
	/**
	 * Page to destroy on the next selection change; it starts at 0, so the first switch destroys
	 * the help page.
	 */
	private int lastPosition = 0;

	public HelpPage(Context context, View v, ActivityInterface activityInterface) {
		super(context, v, activityInterface);
		this.mContext = context;
		this.mAif = activityInterface;
		// Requires the ActivityInterface to actually be a MainActivity, otherwise the cast throws
		// ClassCastException during construction.
		mBaseActivity = (MainActivity) mAif;
		initView(v);
		initContentData();

		// The reply-to messenger lets the update service answer this request; a RemoteException is
		// only printed and construction still completes.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.replyTo = UpdateProcessManager.getInstance(mBaseActivity).mClientMessenger;
		try {
			UpdateProcessManager.getInstance(mBaseActivity).mServiceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initView(View v) {
		mGNTxt = (TextView) v.findViewById(R.id.help_gongneng_txt);
		mContactTxt = (TextView) v.findViewById(R.id.help_contact_txt);
		mAboutTxt = (TextView) v.findViewById(R.id.help_about_txt);
		mGNTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
		lay_setting_content = (ViewGroup) v.findViewById(R.id.lay_setting_content);
		lay_setting_content.setOnClickListener(this);
		vp_main_content = (NoScrollViewPager) v.findViewById(R.id.vp_main_content);
		v.findViewById(R.id.iv_back).setOnClickListener(this);

		mGNTxt.setOnClickListener(this);
		mContactTxt.setOnClickListener(this);
		mAboutTxt.setOnClickListener(this);
	}

	private void initContentData() {
		if (pagerList == null)
			pagerList = new ArrayList<BasePageView>();
		// The insertion indices must match the TYPE_ constants, because clicks, openHelpPage and
		// onReceiveData all look pages up by these constants.
		pagerList.add(TYPE_HELP, new SettingPageHelpView(mContext, mBaseActivity));
		pagerList.add(TYPE_CONTACT_US, new SettingPageContactView(mContext, mAif,mBaseActivity));
		pagerList.add(TYPE_ABOUT, new SettingPageAboutView(mContext));
		mAdapter = new ContentAdapter();
		vp_main_content.setAdapter(mAdapter);

		vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reselecting the same page skips destroy but still runs initView and
				// loadingPageData again.
				if(lastPosition != position){
					pagerList.get(lastPosition).destroy();
				}
				lastPosition = position;
				currentPosition = position;
				pagerList.get(position).initView();
				pagerList.get(position).loadingPageData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Starts on lastPosition, 0 at this point, with no smooth scroll.
		vp_main_content.setCurrentItem(lastPosition, false);
	}

	@Override
	public void setFilterObj(int viewPosition, FilterObj obj) {
		super.setFilterObj(viewPosition, obj);
		// An Integer tag with type 1 opens a section inside the help page. Any other Integer tag
		// switches tabs when it is below the list size. For example, tag 2 with type 0 selects
		// About. A negative tag passes the size check, but onClick(int) then does nothing for it.
		if (obj != null && obj.getTag() != null) {
			Object tag = obj.getTag();
			int type = obj.getType();
			if (Integer.class.isInstance(tag) && type == 1) {
				openHelpPage((Integer) tag);
			} else if (Integer.class.isInstance(tag)) {
				int position = (Integer) tag;
				if (pagerList.size() > position)
					onClick(position);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guards against an empty list before forwarding to the current page.
		if (pagerList != null && pagerList.size() > 0) {
			pagerList.get(currentPosition).onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pagerList != null && pagerList.size() > 0) {
			pagerList.get(currentPosition).onPause();
		}
	}

	@Override
	public void viewDidAppear(int viewPos) {
		super.viewDidAppear(viewPos);
		((MainActivity) mAif).sendMuChannelByViewPos(10014);
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Setting_DisplaySetting");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, whatever the keyCode, by returning true after going back.
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	/**
	 * Programmatic counterpart of onClick(View) for tab indices. It recolours the labels and logs
	 * the event for 0 to 2 and switches the pager only when the index is in range. For example,
	 * position 5 hits the default case, gets an empty event name so nothing is logged, and fails
	 * the range check so the page stays.
	 */
	public void onClick(int position) {
		String eventName = null;

		switch (position) {
		case TYPE_HELP:
			eventName = getClickName(TYPE_HELP);
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		case TYPE_CONTACT_US:
			eventName = getClickName(TYPE_CONTACT_US);
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		case TYPE_ABOUT:
			eventName = getClickName(TYPE_ABOUT);
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(eventName)) {
			StatisticsManager.onEvent_View_OnClick(mContext, eventName);
		}
		if (position >= 0 && pagerList != null && position < pagerList.size()) {
			vp_main_content.setCurrentItem(position, false);
		}
	}

	@Override
	public void onClick(View v) {
		// This local hides the field of the same name, so clicks never update the field directly.
		// A value of -1 means no page switch, as for the back icon.
		int currentPosition = -1;
		String eventName = null;
		switch (v.getId()) {
		case R.id.help_gongneng_txt:
			currentPosition = TYPE_HELP;
			eventName = getClickName(TYPE_HELP);
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		case R.id.help_contact_txt:
			currentPosition = TYPE_CONTACT_US;
			eventName = getClickName(TYPE_CONTACT_US);
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		case R.id.help_about_txt:
			currentPosition = TYPE_ABOUT;
			eventName = getClickName(TYPE_ABOUT);
			mAboutTxt.setTextColor(mContext.getResources().getColor(R.color.user_select_title));
			mGNTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			mContactTxt.setTextColor(mContext.getResources().getColor(R.color.gray));
			break;
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(eventName)) {
			StatisticsManager.onEvent_View_OnClick(mContext, eventName);
		}
		if (currentPosition >= 0) {
			vp_main_content.setCurrentItem(currentPosition, false);
		}
	}

	@Override
	public void onReceiveData(int viewPos, int action, Object obj) {
		super.onReceiveData(viewPos, action, obj);
		// Action 56 is handled only while this page is the activity's current page. obj must be a
		// Boolean, and only true returns to the previous screen.
		if (action == 56 && getMyViewPosition() == mAif.getCurrentPagePosition()) {
			boolean isAutoCarHelpView2Map = (Boolean) obj;
			if (isAutoCarHelpView2Map) {
				mAif.showPrevious();
			}
		} else if (action == 212) {
			// Forwards the Boolean in obj to the About page's updateInfo.
			if (pagerList != null && pagerList.get(TYPE_ABOUT) != null) {
				Boolean isCarHasNew = (Boolean) obj;
				((SettingPageAboutView) pagerList.get(TYPE_ABOUT)).updateInfo(isCarHasNew);
			}
		} else if(action == 304){
			// Switches tabs the same way an Integer filter tag does; obj must be an Integer.
			int position = (Integer) obj;
			if(pagerList.size() > position) onClick(position);
		} else if (action == 501) {
			// Opens a section of the help page without changing the visible tab.
			int position = (Integer) obj;
			openHelpPage(position);
		} else if(action == 306){
			if (pagerList != null && pagerList.get(TYPE_ABOUT) != null) {
				((SettingPageAboutView) pagerList.get(TYPE_ABOUT)).updateBtn(true);;
			}
		} else if (action == 502) {
			// Only the value 1 sets the flag; any other value leaves it as it was.
			if((Integer)obj ==  1){
				isCarHasNew = true;
			}
		}
	}

	/**
	 * Always works on the help page at index 0, whichever tab is visible. Values 0 to 3 pick one
	 * of four open methods, and any other value is ignored.
	 */
	private void openHelpPage(int position) {
		switch (position) {
		case 0:
			((SettingPageHelpView) pagerList.get(0)).openGongNeng();
			break;
		case 1:
			((SettingPageHelpView) pagerList.get(0)).openHelp();

			break;
		case 2:
			((SettingPageHelpView) pagerList.get(0)).openProgram();
			break;
		case 3:
			((SettingPageHelpView) pagerList.get(0)).openShiPei();

			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns an empty string for an unknown index, and callers skip logging on an empty name.
	 */
	private String getClickName(int index){
		String eventName = "";
		switch (index) {
		case TYPE_HELP:
			eventName = "Launcher_help_help";
			break;
		case TYPE_CONTACT_US:
			eventName = "Launcher_Setting_ContactUsSettings";
			break;
		case TYPE_ABOUT:
			eventName = "Launcher_help_AboutUs";
			break;
		default:
			break;
		}
		return eventName;
	}

	@Override
	public int getMyViewPosition() {
		// Fixed position that onReceiveData compares with the activity's current page position.
		return 10015;
	}

	/**
	 * Wraps the prebuilt page views instead of creating new ones. instantiateItem adds the page's
	 * base view to the container and returns that same view as the key. Because of this,
	 * isViewFromObject can compare by identity, and destroyItem only detaches the view.
	 */
	private class ContentAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Follows pagerList, so the count is 3 once initContentData has run.
			return pagerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePageView pageView = pagerList.get(position);
			View v = pageView.getBaseView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
