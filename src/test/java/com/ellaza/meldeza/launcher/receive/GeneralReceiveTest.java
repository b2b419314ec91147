package com.ellaza.meldeza.launcher.receive;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A place handed over by the Dianping app ("name,lon,lat", the manifest's receiver) opens the map
 * and plans the route to that place.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class GeneralReceiveTest {

	@Test
	public void dianpingPlaceIsNavigatedTo() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.broadcast(new Intent("com.ellaza.meldeza.launcher.dianpingtonav")
				.putExtra("message", "国家大剧院,116.38920,39.90367"));
		idleUntil(() -> NaviManager.getNaviManager().getRouteEndPoi() != null);

		assertEquals(20001, activity.getCurrentPagePosition());
		PoiFavorite end = NaviManager.getNaviManager().getRouteEndPoi();
		assertEquals("国家大剧院", end.name);
		assertEquals(11638920, end.pos.x);
		assertEquals(3990367, end.pos.y);
	}
}
