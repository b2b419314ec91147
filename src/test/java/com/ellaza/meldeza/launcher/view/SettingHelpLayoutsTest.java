package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleTextView;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the settings, help, disclaimer, terms and nearby pages inflate, holding the views
 * that their pages look up as the classes that the pages cast them to.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHelpLayoutsTest {

	@Test
	public void layoutsInflateWithTheViewsTheirPagesCast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScaleCalculator.init(activity, 0, 1280f, 720f, 2f);
		Object[][] layouts = {
				{R.layout.layout_setting, R.id.vp_main_content, NoScrollViewPager.class, R.id.gv_setting_menu_default,
						GridView.class, R.id.gv_setting_menu, GridView.class, R.id.lay_setting_menu_bg, ViewGroup.class},
				{R.layout.listview_item_onetext, R.id.listitem_onetext_content, TextView.class, R.id.help_about_new, TextView.class},
				{R.layout.layout_setting_show, R.id.show_btn_auto_adjust, ImageButton.class},
				{R.layout.layout_setting_message, R.id.message_btn_auto_adjust, ImageButton.class, R.id.message_action_tiaojie,
						ImageButton.class},
				{R.layout.layout_setting_voice, R.id.recordingMode, RadioGroup.class, R.id.recording_layout, RelativeLayout.class,
						R.id.carrecordingtype, RadioButton.class, R.id.btn_open_arouse, CheckBox.class},
				{R.layout.layout_setting_navi, R.id.setpage_tmcSpeker_bt, ToggleButton.class, R.id.setpage_electronicEyes_bt,
						ToggleButton.class, R.id.setpage_spekerMode_rg, RadioGroup.class, R.id.setpage_dayAndNight_rg, RadioGroup.class,
						R.id.setpage_naviVisualAngle_rg, RadioGroup.class, R.id.btn_open_offline, CheckBox.class},
				{R.layout.layout_setting_interconnection_view, R.id.btn_chongdain_adjust, ImageButton.class,
						R.id.chongdian_relativelay, RelativeLayout.class},
				{R.layout.layout_help_page, R.id.vp_main_content, NoScrollViewPager.class, R.id.help_about_txt, TextView.class},
				{R.layout.layout_setting_help_view, R.id.help_webview, WebView.class, R.id.setting_connect_buzou_lay,
						ViewGroup.class, R.id.main_previouspage, ImageView.class, R.id.progressBar, ProgressBar.class},
				{R.layout.layout_setting_help_connet_one}, {R.layout.layout_setting_help_connet_two},
				{R.layout.layout_setting_help_connet_three}, {R.layout.layout_setting_help_connet_four},
				{R.layout.layout_setting_help_connet_five},
				{R.layout.layout_setting_contact, R.id.about_clause_relativelay, RelativeLayout.class, R.id.about_qq, TextView.class},
				{R.layout.layout_setting_about, R.id.help_about_phone_version, ScaleTextView.class, R.id.help_about_car_version,
						ScaleTextView.class, R.id.help_about_phone_progress, ProgressBar.class, R.id.help_about_car, ViewGroup.class,
						R.id.help_about_car_check_update, Button.class},
				{R.layout.layout_disclaimer, R.id.lnlyt_disclaimer, ViewGroup.class, R.id.chkbx_nothint, CheckBox.class,
						R.id.btn_agree, Button.class},
				{R.layout.layout_disclaimer_clause, R.id.img_pageback, ImageView.class},
				{R.layout.layout_periphery, R.id.iv_back, View.class, R.id.id_gas, View.class, R.id.id_sis, View.class},
				{R.layout.layout_permission_tips, R.id.tx_tips_title, ScaleTextView.class}};
		for (Object[] layout : layouts) {
			View root = LayoutInflater.from(activity).inflate((Integer) layout[0], null);
			for (int i = 1; i < layout.length; i += 2) {
				View view = root.findViewById((Integer) layout[i]);
				assertTrue(activity.getResources().getResourceEntryName((Integer) layout[i]),
						((Class<?>) layout[i + 1]).isInstance(view));
			}
		}
		// The about tab moves the version above the progress bar by RelativeLayout rules.
		View about = LayoutInflater.from(activity).inflate(R.layout.layout_setting_about, null);
		assertTrue(about.findViewById(R.id.help_about_phone_version).getLayoutParams() instanceof RelativeLayout.LayoutParams);
	}
}
