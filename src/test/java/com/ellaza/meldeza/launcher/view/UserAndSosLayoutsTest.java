package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.widget.CircularImage;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleRelativeLayout;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user, sign-in and SOS pages cast the views they look up: each page layout inflates and holds
 * every id its page finds, as the class it casts to, with the states the page starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAndSosLayoutsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private View inflate(int layout, Object... idsAndClasses) {
		View root = LayoutInflater.from(app).inflate(layout, null);
		for (int i = 0; i < idsAndClasses.length; i += 2) {
			View view = root.findViewById((Integer) idsAndClasses[i]);
			Class<?> type = (Class<?>) idsAndClasses[i + 1];
			assertTrue(app.getResources().getResourceEntryName((Integer) idsAndClasses[i]) + " is a " + type.getSimpleName(),
					type.isInstance(view));
		}
		return root;
	}

	@Test
	public void pageLayoutsHoldTheViewsTheirPagesCast() {
		ScaleCalculator.init(app, 0, 1280f, 720f, 2f);
		inflate(R.layout.layout_user, R.id.txt_user, TextView.class, R.id.iv_user_icon, CircularImage.class,
				R.id.img_offline_map, ScaleRelativeLayout.class, R.id.img_setting, ScaleRelativeLayout.class,
				R.id.img_help, ScaleRelativeLayout.class, R.id.iv_back, View.class, R.id.img_route, View.class,
				R.id.layout_offline_limit, View.class, R.id.layout_setting_limit, View.class,
				R.id.layout_help_limit, View.class);
		inflate(R.layout.layout_login_view, R.id.et_login_account, EditText.class, R.id.et_login_password,
				EditText.class, R.id.txt_login_tip, TextView.class, R.id.iv_back, View.class,
				R.id.btn_login_qq, Button.class, R.id.btn_login_wx, Button.class);
		inflate(R.layout.layout_sosapp, R.id.iv_back, View.class, R.id.sos_kuaijiecall, TextView.class,
				R.id.sos_road_rescue, ImageView.class, R.id.sos_health_rescue, ImageView.class,
				R.id.layout_limit_sosroad, View.class, R.id.layout_limit_sos_health, View.class);
		inflate(R.layout.sos_dialog, R.id.road_sos_resce, TextView.class, R.id.road_sos_health, TextView.class,
				R.id.road_sos_cancle, TextView.class);
		inflate(R.layout.layout_sos_tioakuan, R.id.tiaokuan_title, TextView.class, R.id.tiaokuan_list,
				ListView.class, R.id.iv_back, View.class);
		inflate(R.layout.layout_editcarmessage, R.id.txt_sos_edit_title, TextView.class, R.id.iv_back, View.class,
				R.id.btn_sos_save, View.class, R.id.et_sos_user_name, EditText.class, R.id.et_sos_phone_number,
				EditText.class, R.id.et_sos_car_number, EditText.class, R.id.et_sos_car_color, EditText.class,
				R.id.et_sos_emergency_name, EditText.class, R.id.et_sos_emergency_phone, EditText.class);
	}

	/** Both rescue pages start on the prompt to fill in a profile; a kept profile swaps the panels. */
	@Test
	public void rescuePagesStartOnTheFillInPrompt() {
		View road = inflate(R.layout.layout_roadresce, R.id.edit_sos_road, TextView.class, R.id.iv_back, View.class,
				R.id.road_tiaokuan, TextView.class, R.id.dalu_sos_call_icon, ImageView.class,
				R.id.dalu_sos_edit_over, ImageView.class, R.id.dalu_sos_edit, LinearLayout.class,
				R.id.dalu_sos_edit_complie, LinearLayout.class, R.id.sos_name1, TextView.class,
				R.id.sos_name2, TextView.class, R.id.sos_call1, TextView.class, R.id.sos_call2, TextView.class,
				R.id.sos_carnum, TextView.class, R.id.sos_carcolor, TextView.class);
		View health = inflate(R.layout.layout_yuanmenghealth, R.id.edit_sos_health, TextView.class,
				R.id.health_raad_back, LinearLayout.class, R.id.health_tiaokuan, TextView.class,
				R.id.health_sos_call_icon, ImageView.class, R.id.health_sos_edit_over, ImageView.class,
				R.id.health_sos_edit, LinearLayout.class, R.id.health_sos_edit_complie, LinearLayout.class,
				R.id.health_sos_name1, TextView.class, R.id.health_sos_name2, TextView.class,
				R.id.health_sos_call1, TextView.class, R.id.health_sos_call2, TextView.class,
				R.id.health_sos_carnum, TextView.class, R.id.health_sos_carcolor, TextView.class);
		int[][] panels = {{R.id.dalu_sos_edit, R.id.dalu_sos_edit_complie, R.id.dalu_sos_edit_over},
				{R.id.health_sos_edit, R.id.health_sos_edit_complie, R.id.health_sos_edit_over}};
		View[] pages = {road, health};
		for (int i = 0; i < pages.length; i++) {
			assertEquals(View.VISIBLE, pages[i].findViewById(panels[i][0]).getVisibility());
			assertEquals(View.GONE, pages[i].findViewById(panels[i][1]).getVisibility());
			assertEquals(View.GONE, pages[i].findViewById(panels[i][2]).getVisibility());
		}
	}
}
