/*
 * Builds an empty-state message page with a sign-in button. initView inflates the layout, wires
 * the button and applies the current limit flag. A click checks the network first, then whether a
 * car is connected while CarLife is in the background, and only otherwise asks PlatformManager to
 * log in. carGoLimit, showSignButton and dismissSignButton change the button's state later on.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;

public class ChildEmptyView extends AbsChildView{
	
	private Context mContext = null;
	private Button mSign = null;
	private View layout_sign_limit;
	
	public ChildEmptyView(Context context) {
		mContext = context ;
	}

	@Override
	public View initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, null, false);
		mSign = (Button)view.findViewById(R.id.message_action_sign_in);
		layout_sign_limit = view.findViewById(R.id.layout_sign_limit);
		mSign.setOnClickListener(onClickListener);
		// Applied at build time so the button starts disabled when Configs.IS_LIMIT is already
		// true; later changes come through carGoLimit.
		carGoLimit(Configs.IS_LIMIT);
		return view ;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener()  {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.message_action_sign_in) {
				// With no network, dialog 2 is queued with PopDialogManager and login is not
				// attempted.
				if (!CommonUtil.isNetworkAvailable(mContext)) {
					PopDialogManager.getInstance(mContext).addDialogID(2);
					return ;
				}
				//点击登录时，已连接车机且CarLife不在前台则提示不可用
				if(Configs.isConnectCar && !((MainActivity)mContext).isCarLifeForeground()){
					((MainActivity)mContext).showAlert(mContext.getResources().getString(R.string.login_unavailable));
				}else{
					// Reached when online and either no car is connected or CarLife is in the
					// foreground.
					PlatformManager.getInstance(mContext).login(0);
				}
				
			}
		}
	};

	@Override
	public void loadingPageData() {
		
	}
	 /**
     * 车联网功能受限
     * @param isCarLimit
     */
	public void carGoLimit(boolean isCarLimit){
		// Needs initView to have run first, because mSign and layout_sign_limit are null before
		// that.
		if (isCarLimit){
			mSign.setEnabled(false);
			layout_sign_limit.setVisibility(View.VISIBLE);
		} else {
			mSign.setEnabled(true);
			layout_sign_limit.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 显示微信登录按钮
	 */
	public void showSignButton(){
		if (mSign != null){
			mSign.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏微信登录按钮
	 */
	public void dismissSignButton(){
		if (mSign != null){
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			mSign.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void destroy() {
		
	}



}
