package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.widget.MViewAnimator;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleFrameLayout;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The activity's `main` layout holds what MainActivity, MainController, BottomBar, the page stack
 * and the overlays look up, as the classes they cast to and where they expect them; the "more"
 * popup's items carry the car keys BottomBar reads from their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLayoutsTest {

	@Test
	public void mainHoldsItsPartsWhereTheCodeLooks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScaleCalculator.init(activity, 0, 1280f, 720f, 2f);
		activity.setContentView(R.layout.main);
		Object[] views = {R.id.main_base, FrameLayout.class, R.id.main_container, RelativeLayout.class,
				R.id.animator, MViewAnimator.class, R.id.widget_viewpager, ViewPager.class, R.id.tv_user_time, TextView.class,
				R.id.rdgrp_limit_container, RadioGroup.class, R.id.chkbx_more, CheckBox.class,
				R.id.lay_disclaimer, RelativeLayout.class, R.id.flyt_dialog, ScaleFrameLayout.class,
				R.id.flyt_vr, FrameLayout.class, R.id.flpermission_dialog, FrameLayout.class,
				R.id.rlyt_keyboard, RelativeLayout.class};
		for (int i = 0; i < views.length; i += 2) {
			View view = activity.findViewById((Integer) views[i]);
			assertTrue(activity.getResources().getResourceEntryName((Integer) views[i]),
					((Class<?>) views[i + 1]).isInstance(view));
		}
		// The bar's buttons are found inside the bar.
		View bar = activity.findViewById(R.id.rdgrp_limit_container);
		for (int id : new int[] {R.id.rdgrp_main, R.id.rdgrp_mesg, R.id.imgbtn_home, R.id.rdgrp_mic}) {
			assertTrue(bar.findViewById(id) instanceof ImageButton);
		}
		// The home page is the animator's first child; the guide masks go into the animator's
		// parent, a RelativeLayout; the keyboard panel sets FrameLayout params on its root.
		MViewAnimator animator = activity.findViewById(R.id.animator);
		assertEquals(R.id.launcher_main, animator.getChildAt(0).getId());
		assertTrue(animator.getParent() instanceof RelativeLayout);
		assertTrue(activity.findViewById(R.id.rlyt_keyboard).getLayoutParams() instanceof FrameLayout.LayoutParams);

		View childBar = LayoutInflater.from(activity).inflate(R.layout.main_bottom_child_bar, null);
		int[] items = {R.id.navi_child_bar_item, R.id.music_child_bar_item, R.id.periphery_child_bar_item,
				R.id.news_child_bar_item, R.id.rescue_child_bar_item};
		String[] keys = {"2", "4", "14", "15", "16"};
		for (int i = 0; i < items.length; i++) {
			assertTrue(childBar.findViewById(items[i]) instanceof TextView);
			assertEquals(keys[i], childBar.findViewById(items[i]).getTag());
		}
		for (int layout : new int[] {R.layout.layout_guide_mask_one_v2, R.layout.layout_guide_mask_two_v2,
				R.layout.layout_guide_mask_three_v2}) {
			View.inflate(activity, layout, null);
		}
	}
}
