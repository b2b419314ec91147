/*
 * Top board that offers to open the GPS settings. Its button and the OK action of gpsDailog both
 * call Utils.openGPS. A startNavi update makes the board visible, and other statuses leave its
 * visibility unchanged.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

/**
 * 功能：GPS的状态
 */
public class GpsStateDisplayBoard extends BaseView implements View.OnClickListener {

	public GpsStateDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GpsStateDisplayBoard(Context context) {
		super(context);
	}

	@Override
	public void updata(MapStatus status, Object object) {
		switch (status) {
		case startNavi:
			this.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void initView(Context context) {
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.gps_state_top_layout, null);
		// The settings button goes to this view's onClick, which routes it by id.
		view.findViewById(R.id.bt_open_os_setting).setOnClickListener(this);
		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_open_os_setting:
			Utils.openGPS(getContext());
			break;
		default:
			break;
		}
	}

	/**
	 * 功能：弹出Dailog
	 */
	public void gpsDailog() {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {

					@Override
					public void onOk() {
						Utils.openGPS(getContext());
					}

					@Override
					public void onCancel() {

					}
				}, null);
		// The listener is registered before dialog id 27 is added, and the cancel action does
		// nothing.
		PopDialogManager.getInstance(getContext()).addDialogID(27);

	}
}
