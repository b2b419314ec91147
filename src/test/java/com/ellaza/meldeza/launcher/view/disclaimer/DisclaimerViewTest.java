package com.ellaza.meldeza.launcher.view.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class DisclaimerViewTest {

	/**
	 * Agreeing hides the disclaimer for this run; "don't show again" decides disclaimer_selected,
	 * which MainActivity reads at the next start.
	 */
	@Test
	public void agreeHidesTheDisclaimerAndStoresDontShowAgain() throws Exception {
		MainActivity activity = new Host().start();
		MyPreferenceManager prefs = MyPreferenceManager.getInstance(activity);
		Configs.isHideDisclaimer = false;
		View view = new DisclaimerView(activity).getBaseView();
		view.findViewById(R.id.btn_agree).performClick();
		assertTrue(Configs.isHideDisclaimer);
		assertEquals(View.GONE, view.findViewById(R.id.lnlyt_disclaimer).getVisibility());
		assertFalse(prefs.getBoolean("disclaimer_selected", true));

		view = new DisclaimerView(activity).getBaseView();
		((CheckBox) view.findViewById(R.id.chkbx_nothint)).setChecked(true);
		view.findViewById(R.id.btn_agree).performClick();
		assertTrue(prefs.getBoolean("disclaimer_selected", false));
	}
}
