/*
 * Runs a launcher bottom bar made of the activity's RadioGroup plus a popup child bar with five
 * items, and turns each click into a numeric page key. The key is wrapped in a JSON command and
 * handed to MainActivity.onDataReceive. The more CheckBox drives the popup: checking it shows the
 * popup and queues an auto-dismiss, and unchecking it closes the popup. WeakHandler delivers a
 * delayed label refresh and the timed dismiss. The timed dismiss only unchecks the box, so every
 * close goes through the box listener and the box and popup stay in step.
 */
package com.ellaza.meldeza.launcher.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BottomBar {

	/**
	 * Message codes for WeakHandler: ACTION_REFRESH sets the child bar labels, and ACTION_DISMMISS
	 * unchecks the more box, which closes the popup through its listener.
	 */
	private static final int ACTION_REFRESH =  158158;
	private static final int	ACTION_DISMMISS =  159159;
	/** 默认显示的时间 */
	private static final int TIME_SHOWING = 10; //显示10s  
	private WeakHandler mWeakHandler = null;

	private AOAPopWindow mPopupWindow = null;
	private RadioGroup mAnchor =null;
	private View mChildBar =null;
	private int mTimeDismissDelay = 0;  //popwindow显示的时间
	private WeakReference<MainActivity> mActivity = null;

	private ImageButton mMain;
	private ImageButton mMesg;
	
	/**
	 * Y offset of the popup above the screen bottom; 161 holds only until the posted measure in
	 * createGroupView reads a nonzero bar height.
	 */
	private int buttomHeight = 161;

	private CheckBox mMore =null;
	/**
	 * The child bar is built first and the handler last; the handler constructor also sets
	 * mActivity, which the click listener reads, so clicks rely on construction having finished.
	 */
	public BottomBar(MainActivity a) {
		createChildGroupView(a);
		createGroupView(a);
		mWeakHandler = new WeakHandler(a,this);
		// Labels are set 50 ms later through the handler rather than inline.
		mWeakHandler.sendEmptyMessageDelayed(ACTION_REFRESH, 50);
	}
	
	public void setVisible(boolean bnewVisible){
		if(mAnchor != null) {
			int  vis = bnewVisible?View.VISIBLE : View.GONE;
			mAnchor.setVisibility(vis);
		}
	}

	private void createGroupView(Activity a){
		mAnchor = (RadioGroup)a.findViewById(R.id.rdgrp_limit_container);

		mMain  = (ImageButton)mAnchor.findViewById(R.id.rdgrp_main);
		mMesg = (ImageButton)mAnchor.findViewById(R.id.rdgrp_mesg);
		
		// Posted so the height is read after the bar has been laid out; a zero height keeps the
		// previous value.
		mAnchor.post(new Runnable() {
			
			@Override
			public void run() {
				int h = mAnchor.getMeasuredHeight();
				if(h != 0 ) {
					buttomHeight = h;
				}
			}
		});
		
		mMore =(CheckBox)mAnchor.findViewById(R.id.chkbx_more);
		mMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking closes the popup; checking shows it with a TIME_SHOWING auto-dismiss.
				if(!isChecked){
					popupCancel();
				}else{
					if(mTimeDismissDelay <=0) {
						mTimeDismissDelay = TIME_SHOWING;
					}
					showChildGroup(TIME_SHOWING);
				}
			}
		});

		mMain.setOnClickListener(onClickListener);
		mMesg.setOnClickListener(onClickListener);
		mAnchor.findViewById(R.id.imgbtn_home).setOnClickListener(onClickListener);
		mAnchor.findViewById(R.id.rdgrp_mic).setOnClickListener(onClickListener);
	}

	private void createChildGroupView(Activity a) {
		mChildBar = a.getLayoutInflater().inflate(
				R.layout.main_bottom_child_bar, null, false);
		mPopupWindow = new AOAPopWindow(mChildBar,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setShowBackground(false);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mChildBar.findViewById(R.id.navi_child_bar_item).setOnClickListener(onClickListener);
		mChildBar.findViewById(R.id.music_child_bar_item).setOnClickListener(onClickListener);
		mChildBar.findViewById(R.id.periphery_child_bar_item).setOnClickListener(onClickListener);
		mChildBar.findViewById(R.id.news_child_bar_item).setOnClickListener(onClickListener);
		mChildBar.findViewById(R.id.rescue_child_bar_item).setOnClickListener(onClickListener);
	}

	/**
	 * setChecked fires the box listener only when the value changes, so calling this with a new
	 * state re-enters the listener; unchecking a checked box therefore runs popupCancel twice and
	 * posts dismissRunnable twice.
	 */
	private void moreStateChange(boolean bChecked){
		if(mMore != null){
			mMore.setChecked(bChecked);
			// Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds
			// variant, draws nothing without them.
			Drawable drawable =  bChecked? MainApplication.getInstance().getResources().getDrawable(R.drawable.menu_bar_less_selector)
					:MainApplication.getInstance().getResources().getDrawable(R.drawable.menu_bar_more_selector);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); 
			mMore.setCompoundDrawables(drawable, null, null, null); 
			mMore.setCompoundDrawablePadding(12);    
		}
	}
	
	private  void popupCancel(){
		moreStateChange(false);
		mAnchor.post(dismissRunnable);
	}
	
	/**
	 * Reached from the ACTION_DISMMISS timer; unchecking lets the box listener perform the actual
	 * dismissal.
	 */
	private void actionCheckedDismiss(){
		if(mAnchor != null){
			CheckBox rb =  (CheckBox)mAnchor.findViewById(R.id.chkbx_more);
			if(rb != null ){
				rb.setChecked(false);
			}
		}
	}

	public void showChildGroup(){
		showChildGroup(0);
	}

	/**
	 * If the box was unchecked, moreStateChange(true) fires the listener, which re-enters here
	 * with TIME_SHOWING and queues a dismiss; the outer call then continues with timeDissMiss 0,
	 * and its removeMessages drops that queued dismiss.
	 */
	public void showChildGroup(int timeDissMiss){
		moreStateChange(true);
		mTimeDismissSelf = timeDissMiss;
		// Drops any earlier timer so each show starts its own countdown.
		mWeakHandler.removeMessages(ACTION_DISMMISS);
		refreshTextLanguage();
		mAnchor.post(showRunnable);
		if(timeDissMiss > 0 ){
			this.mTimeDismissDelay = timeDissMiss;	
			dismissChildGroup(timeDissMiss);
		}
	}

	public boolean isChildGroupShowing(){
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public  void dismissChildGroup(){
		dismissChildGroup(0);
	}
	
	private int mTimeDismissSelf = 0;
	/**
	 * Positive delays are seconds queued as ACTION_DISMMISS; zero or negative closes at once.
	 */
	private  void dismissChildGroup(int  timeDelay){
		if(timeDelay > 0) {
			mWeakHandler.sendEmptyMessageDelayed(ACTION_DISMMISS, timeDelay*1000);
		}else{
			popupCancel();
		}
	}

	/**
	 * Builds the 200 ms slide from 150 px below only once, then restarts it on each call.
	 */
	private void startTranslateAnimationIn(){
		if(mIn == null ){ 
			mIn = new TranslateAnimation(0, 0, 150, 0); 
			mIn.setDuration(200); 
		}
 
		mIn.cancel();
		mIn.startNow();
	}
	
	private void startTranslateAnimationOut(){
		if(mOut==null) {
			mOut = new TranslateAnimation(0, 0, 0, 150); 
			mOut.setDuration(200); 
		}
		mOut.cancel();
		mOut.startNow();
	}
	
	Animation mIn,mOut;
	
	/**
	 * Guarded by isShowing because several paths can post this runnable more than once before it
	 * runs.
	 */
	private Runnable showRunnable = new Runnable(){

		@Override
		public void run() {
			if(!mPopupWindow.isShowing()){
				// With Gravity.BOTTOM the y argument is measured up from the screen bottom, so the
				// popup sits buttomHeight pixels up, above the bar.
				mPopupWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, buttomHeight);
			}
		}
	};

	private Runnable dismissRunnable = new Runnable(){
		@Override
		public void run() {
			// Clears a pending timed dismiss so it cannot uncheck the box after the popup has
			// already closed.
			if (mWeakHandler.hasMessages(ACTION_DISMMISS))
				mWeakHandler.removeMessages(ACTION_DISMMISS);
			if (mPopupWindow != null) 
				mPopupWindow.dismiss();
		}
	};
	
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each view id maps to a page key: child items carry theirs as a string tag, messages
			// give 5, mic gives 7 and main gives 1.
			int resId =v.getId(); 
			int tag= 0;
			switch (resId) {
			case R.id.rescue_child_bar_item :
				StatisticsManager.onEvent_ModuleOpen(v.getContext(),
						"Rescue");
				StatisticsManager.onEvent_ModuleTime(v.getContext(),
						"Module_Rescue_Time", true,
						System.currentTimeMillis());
				// A missing or non-numeric tag throws here.
				tag = Integer.parseInt((String)v.getTag());
				break;
			// No break: periphery logs its statistics, then falls into the shared tag parsing
			// below.
			case R.id.periphery_child_bar_item  :
				StatisticsManager.onEvent_ModuleOpen(v.getContext(),
						"Dynamic_Nearby");
				StatisticsManager.onEvent_ModuleTime(v.getContext(),
						"Module_DynamicNearby_Time", true,
						System.currentTimeMillis());
			case R.id.music_child_bar_item :
			case R.id.navi_child_bar_item:
			case R.id.news_child_bar_item :
				tag = Integer.parseInt((String)v.getTag());
				break;
			case R.id.rdgrp_mesg:
				tag = 5;
				break;
			// Sends the home data to the car through WLMuManager when connected and returns
			// without switching pages.
			case R.id.imgbtn_home:
				if (Configs.isConnectCar) {
					MainActivity mainActivity = mActivity.get();
					String data = MainApplication.getInstance()
							.toHomeReceive();
					WLMuManager.getInstance(mainActivity).sendData(data);
				}
				return;			
			case R.id.rdgrp_mic:
				// When a car is connected and isCarLifeForeground is false, the click is ignored.
				if (!Configs.isConnectCar
						|| mActivity.get().isCarLifeForeground()) {
					tag = 7;
				} else {
					return;
				}
				break;
			case R.id.rdgrp_main :
				tag = 1;
				break;
			}
			// Ids that match no case leave tag 0 and still send it.
			showPageByMainOnDataReceive(tag);
		}
	};
	
	/**
	 * Type uses the same keys as the click tags, 1 for the main button and 5 for messages; any
	 * other value changes nothing.
	 */
	public void setSelected(int Type,boolean Selected){
		switch (Type) {
		case 1:
			int id = Selected ? R.drawable.home_ic_menubar_ic_logo_p : R.drawable.home_ic_menubar_ic_logo;
			mMain.setImageResource(id);
			break;
		case 5:
			id = Selected ? R.drawable.home_ic_menubar_comment_p : R.drawable.home_ic_menubar_comment;
			mMesg.setImageResource(id);
			break;	
		}
	}
	
	/**
	 * For pageType 5 this yields
	 * {"command":{"method":"onHuChannel","extData":{"pressDownKey":5}}}; detail is filled after
	 * being put into command, which works because command holds that same object.
	 */
	private void showPageByMainOnDataReceive(int pageType){
		JSONObject object = new JSONObject();
		JSONObject command=new JSONObject();
		try {
			command.put("method", "onHuChannel");
			JSONObject detail=new JSONObject();
			command.put("extData", detail);
			detail.put("pressDownKey", pageType);
			object.put("command", command);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = object.toString();
		// Skipped once the activity has been collected.
		if(mActivity != null && mActivity.get() !=null)
		mActivity.get().onDataReceive(data);
	}

	/**
	 * Runs 50 ms after construction and on each show, so a change of Configs.isZh appears the next
	 * time the popup opens.
	 */
	public void refreshTextLanguage(){
		if(mChildBar != null) {
			TextView navi 		= (TextView)mChildBar.findViewById(R.id.navi_child_bar_item);
			TextView music 		= (TextView)mChildBar.findViewById(R.id.music_child_bar_item);
			TextView periphery 	= (TextView)mChildBar.findViewById(R.id.periphery_child_bar_item);
			TextView news		= (TextView)mChildBar.findViewById(R.id.news_child_bar_item);
			TextView rescue 	= (TextView)mChildBar.findViewById(R.id.rescue_child_bar_item);
			
			if(Configs.isZh) {
				rescue.setText("救援");
				news.setText("新闻");
				periphery.setText("周边");
				music.setText("音乐");
				navi.setText("导航");
			}else {
				rescue.setText("Rescue");
				news.setText("News");
				periphery.setText("Periphery");
				music.setText("Music");
				navi.setText("Navigation");			
			}
		}
	 
	}
	
	
	/**
	 * Removes every pending message and posted callback on the handler, then closes the popup;
	 * both fields are nulled.
	 */
	public void onDestroy(){
		if(mWeakHandler!=null){
			mWeakHandler.removeCallbacksAndMessages(null);
			mWeakHandler=null;
		}
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
			mPopupWindow=null;
		}
	}


	/**
	 * A non-static inner class: it reaches BottomBar through the outer instance as well as through
	 * bottomBar, and it writes the outer mActivity.
	 */
	private class WeakHandler extends Handler {
		/**
		 * Same instance as the outer BottomBar; handleMessage calls through it.
		 */
		BottomBar bottomBar = null;
		WeakHandler(MainActivity a,BottomBar bar) {
			this.bottomBar = bar;
			// Assigns the outer field, so mActivity stays null until this constructor runs.
			mActivity = new WeakReference<MainActivity>(a);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ACTION_REFRESH:
				bottomBar.refreshTextLanguage();
				break;	
			case ACTION_DISMMISS:
				// Dismissal only happens while the activity is still referenced.
				if (mActivity.get() != null) {
					bottomBar.actionCheckedDismiss();
				}
				break;
			}
		}
	}


}
