/*
 * Builds the disclaimer panel with the clause text, a checkbox and an agree button. Tapping the
 * clause text opens DisclaimerClausePage at position 10022, hiding the bottom bar and the
 * lay_disclaimer container, which that page restores on back. Tapping agree stores the checkbox
 * state in preferences, sets Configs.isHideDisclaimer, hides the panel and sends message 61 to
 * page 1.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * 
 * <p>
 * Title:免责条款页面
 * </p>
 * <p>
 * Description: 免责条款
 * </p>
 */
public class DisclaimerView extends BasePageView implements View.OnClickListener {

	// 条款
	private TextView tv_clause;
	private CheckBox chkbx_nothint;
	private Button btn_agree;
	/**
	 * Set after the superclass constructor returns, so it casts whatever mContext holds by then;
	 * the context must be a MainActivity.
	 */
	private MainActivity mActivity = (MainActivity) mContext;
	private ViewGroup lnlyt_disclaimer;

	public DisclaimerView(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.layout_disclaimer, null);
		lnlyt_disclaimer = (ViewGroup) view
				.findViewById(R.id.lnlyt_disclaimer);
		tv_clause = (TextView) view.findViewById(R.id.tv_clause);
		tv_clause.setOnClickListener(this);
		chkbx_nothint = (CheckBox) view.findViewById(R.id.chkbx_nothint);
		btn_agree = (Button) view.findViewById(R.id.btn_agree);
		btn_agree.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_clause:
			((MainActivity) mContext).showPage(1 , 10022, null, false, null,  null);
			mActivity.getBottomBar().setVisible(false);
			((RelativeLayout) mActivity.findViewById(R.id.lay_disclaimer)).setVisibility(View.GONE);
			break;
		case R.id.btn_agree:
			boolean ischecked = chkbx_nothint.isChecked();

			// Only the saved "disclaimer_selected" value depends on the checkbox; isHideDisclaimer
			// below becomes true whether or not it is checked.
			MyPreferenceManager
					.getInstance(mContext)
					.commitBoolean(
							"disclaimer_selected",
							ischecked);
			Configs.isHideDisclaimer = true;
			// Hides only this panel's layout; the activity's lay_disclaimer container keeps its
			// visibility.
			lnlyt_disclaimer.setVisibility(View.GONE);
			((MainActivity) mContext).sendToPage(1,
					61, null);
			break;
		default:
			break;
		}
	}
}
