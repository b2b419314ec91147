package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.scale.ScaleLinearLayout;

/**
 * A page's waiting sign (spinner and text, the content of navi_progress_dailog) laid over the
 * page; the pages show and hide it. While shown it takes the touches meant for the page below.
 */
public class ProgressDailogView extends ScaleLinearLayout {

	private TextView mDes;

	public ProgressDailogView(Context context) {
		super(context);
		initView(context);
	}

	public ProgressDailogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setGravity(Gravity.CENTER);
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.navi_progress_dailog, this, true);
		mDes = (TextView) findViewById(R.id.dialog_content_tv);
	}

	public void setDes(String des) {
		mDes.setText(des);
	}

	public void setDes(int resId) {
		mDes.setText(resId);
	}
}
