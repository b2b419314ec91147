/*
 * Shows one toggle for automatic screen-brightness adjustment and keeps the stored preference, the
 * button's on/off drawable, and the activity's brightness flag and task in step. The preference is
 * the source of truth: each click reads it, takes its negation as the new state and writes that
 * back last.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/** 屏幕-->设置-->屏幕亮度 */
public class SettingPageShowView extends BasePageView implements
        View.OnClickListener {

    //屏幕亮度自动调节开关
    private ImageButton btn_auto_adjust;

    /**
     * Initialized after the base constructor returns, so it casts the inherited mContext; a
     * context that is not a MainActivity throws ClassCastException at construction.
     */
    private MainActivity mActivity = (MainActivity) mContext;

    public SettingPageShowView(Context context) {
        super(context, null);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_setting_show, null);
        btn_auto_adjust = (ImageButton) view.findViewById(R.id.show_btn_auto_adjust);
        boolean brightnessShow = MyPreferenceManager.getInstance(mContext).getBrightnessShow();
        if (brightnessShow) {
            btn_auto_adjust.setBackgroundResource(R.drawable.setting_btn_on);
        } else {
            btn_auto_adjust.setBackgroundResource(R.drawable.setting_btn_off);
        }
        btn_auto_adjust.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_btn_auto_adjust) {
            // Read before anything changes, and the write at the end stores its negation: a stored
            // true gives the off drawable, isAutoChangeBrightness false, stopBrightnessTask when
            // connected, then stored false.
            boolean brightnessShow = MyPreferenceManager.getInstance(mContext).getBrightnessShow();
            int btnResId = R.drawable.setting_btn_on;
            if (brightnessShow) {
                btnResId = R.drawable.setting_btn_off;
            }
            btn_auto_adjust.setBackgroundResource(btnResId);
            mActivity.isAutoChangeBrightness=(!brightnessShow);
            // Without a car connection only the flag and the preference change.
            if (Configs.isConnectCar) {
                if (brightnessShow) {
                    mActivity.stopBrightnessTask();
                } else {
                    mActivity.startBrightnessTask();
                }
            }


            MyPreferenceManager.getInstance(mContext).setBrightnessShow(!brightnessShow);
        }
    }

    public void adjustBrightnessProgress() {
    }
}
