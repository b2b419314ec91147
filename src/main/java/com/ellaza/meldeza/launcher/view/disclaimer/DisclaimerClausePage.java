/*
 * Shows the disclaimer clause text as a page opened from DisclaimerView, which hides the
 * disclaimer overlay and bottom bar before opening it. The on-screen back arrow and the hardware
 * back key both call onBack, which returns to the previous page through the activity interface.
 * Unless the page was entered with flag 10015, onBack first makes lay_disclaimer and the bottom
 * bar visible again. setFilterObj stores that flag from the incoming filter object, so it must run
 * before back is pressed for the flag to count.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;

/**
 * 免责条款页
 * 
 */
@SuppressLint("NewApi")
public class DisclaimerClausePage extends BasePage implements
		View.OnClickListener {

	/**
	 * Static, so every instance shares it and each new page overwrites the value the others see.
	 */
	private static Context mContext;
	private static ActivityInterface mAif;
	private View mView;
	private ImageView img_pageback;
	// 跳转的标识
	private int mFlag;
	private MainActivity mMainActivity;

	public DisclaimerClausePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mView = view;
		// The activity interface must be the MainActivity itself, or this cast throws
		// ClassCastException during construction.
		mMainActivity = (MainActivity) aif;
		initView(view);
	}

	private void initView(View view) {
		img_pageback = (ImageView) mView.findViewById(R.id.img_pageback);
		img_pageback.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void viewDidAppear(int action) {
		super.viewDidAppear(action);
	}
	
	@Override
	public void viewDidDisappear(int action) {
		super.viewDidDisappear(action);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_pageback) {
			onBack();
		}
	}

	public void onBack() {
		// With flag 10015 the page only steps back; any other flag, including the -1 default, also
		// restores the overlay and bottom bar that DisclaimerView hid when opening this page.
		if (mFlag == 10015) {
			mAif.showPrevious(-1, null, null,
					null);
		} else {
			RelativeLayout relativeLayout = (RelativeLayout) mMainActivity
					.findViewById(R.id.lay_disclaimer);
			relativeLayout.setVisibility(View.VISIBLE);
			mMainActivity.getBottomBar().setVisible(true);
			mAif.showPrevious(-1, null, null,
					null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		// Returns true for every key code, so all key events stop here, not only back.
		return true;
	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);
		// A null filter object gives -1, which leads onBack into the restoring branch.
		mFlag = filterObj == null ? -1 : filterObj.getFlag();
	}

	@Override
	public int getMyViewPosition() {
		// This is the position DisclaimerView passes to showPage to open this page.
		return 10022;
	}
}
