package com.ellaza.meldeza.launcher.view.userpage.help;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.scale.ScaleCalculator;
import com.example.online.OnlineServer;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPageAboutViewTest {

	/**
	 * The about tab asks the map data service for the approval number of the newest map data,
	 * shows it and keeps it for the next visit. HelpPage builds the tab again when it is chosen.
	 */
	@Test
	public void approvalNumberComesFromTheMapDataService() throws Exception {
		OnlineServer.start();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScaleCalculator.init(activity, 0, 1280f, 720f, 2f);
		SettingPageAboutView page = new SettingPageAboutView(activity);
		page.initView();
		TextView number = (TextView) page.getBaseView().findViewById(R.id.gs_number);
		idleUntil(() -> number.getText().toString().equals("审图号：GS(2024)0002号"));
		assertEquals("GS(2024)0002号", MyPreferenceManager.getInstance(activity).getString("gs_number_flag", null));
	}
}
