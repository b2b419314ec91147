package com.ellaza.meldeza.launcher.view.userpage.help;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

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
public class SettingPageAboutViewTest {

	/**
	 * The about tab asks the map data service for the approval number of the newest map data,
	 * shows it and keeps it for the next visit. HelpPage builds the tab again when it is chosen.
	 */
	@Test
	public void approvalNumberComesFromTheMapDataService() throws Exception {
		MainActivity activity = new Host().start();
		SettingPageAboutView page = new SettingPageAboutView(activity);
		page.initView();
		TextView number = page.getBaseView().findViewById(R.id.gs_number);
		idleUntil(() -> number.getText().toString().equals("审图号：GS(2024)0002号"));
		assertEquals("GS(2024)0002号", MyPreferenceManager.getInstance(activity).getString("gs_number_flag", null));
	}
}
