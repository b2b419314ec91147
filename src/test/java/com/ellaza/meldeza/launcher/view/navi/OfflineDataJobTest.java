package com.ellaza.meldeza.launcher.view.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.download.newdownload.DownLoadPage;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline map data page from the map's data note, in a process of its own (its download
 * controller and dialogs are the process's).
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class OfflineDataJobTest {

	private Host host;

	private MainActivity openMap() throws Exception {
		host = new Host();
		MainActivity activity = host.start();
		host.click("btn_agree");
		host.location(39.9087, 116.3975);
		host.idle(2000);
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		host.click("dialog_update_negative");
		host.click("navi_child_bar_item");
		host.idle(2000);
		return activity;
	}

	/** Clicks the view with this id in the list row that shows this text. */
	private void clickInRow(String text, String idName) throws Exception {
		int id = host.activity().getResources().getIdentifier(idName, "id", host.activity().getPackageName());
		for (View row : find(host.activity().getWindow().getDecorView(), text, new ArrayList<View>())) {
			for (; row.getParent() instanceof View; row = (View) row.getParent()) {
				View target = row.findViewById(id);
				if (target != null && target.isShown()) {
					target.performClick();
					host.idle(500);
					return;
				}
			}
		}
		throw new IllegalStateException(idName + " is not in a row of " + text);
	}

	private static List<View> find(View view, String text, List<View> found) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), text, found);
		}
		return found;
	}

	private List<String> texts() {
		return host.texts();
	}

	@Test
	public void offlineDataDownloadPauseResumeDeleteAndVoiceSwitchesTabs() throws Exception {
		MainActivity activity = openMap();
		host.click("dataToastLayout");
		host.idle(1000);
		assertEquals(101, activity.getCurrentPagePosition());
		DownLoadPage page = (DownLoadPage) activity.getCurrentPageObj().getPage();
		// Beijing's 下载, then the mobile network question: continue (its base and camera data come too)
		clickInRow("北京市", "btn_download");
		host.click("btn_ok");
		host.idle(1500);
		host.click("download_text");
		host.click("pause_all");
		assertTrue(texts().toString(), texts().contains("已暂停"));
		host.click("start_all");
		host.click("btn_ok");
		host.idle(14000);
		assertTrue(WorldManager.getInstance().dataExist(1));
		clickInRow("北京市", "btn_download_delete");
		host.click("btn_ok");
		host.idle(1000);
		assertFalse(WorldManager.getInstance().dataExist(1));
		// the voice commands: 171 the city list, 170 the download list
		OutRecordingManager.showPageByModel(activity, 171);
		assertEquals(0, page.getPosition());
		OutRecordingManager.showPageByModel(activity, 170);
		assertEquals(1, page.getPosition());
	}
}
