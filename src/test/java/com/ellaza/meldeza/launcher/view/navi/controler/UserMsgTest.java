package com.ellaza.meldeza.launcher.view.navi.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserMsgTest {

	@Before
	public void setUp() {
		UserMsg.initUserMsg(RuntimeEnvironment.getApplication());
	}

	private static PoiFavorite place(String name, int x, int y) {
		PoiFavorite poi = new PoiFavorite(new Point(x, y));
		poi.name = name;
		poi.address = name + "路1号";
		return poi;
	}

	/** As the app does at its next start: a fresh init over the same preferences. */
	private static void restart() {
		UserMsg.initUserMsg(RuntimeEnvironment.getApplication());
	}

	@Test
	public void keepsHomeCompanyFavouritesAndHistoryAcrossARestart() throws Exception {
		PoiFavorite home = place("家", 11639750, 3990750);
		home.displayPos = new Point(11639750, 3990350);
		UserMsg.saveHomeAddress(home);
		UserMsg.saveComAddress(place("公司", 11646000, 3990900));
		UserMsg.addFav(place("天坛公园", 11642300, 3988250));
		UserMsg.addHisDest(place("北京站", 11642720, 3990290));
		UserMsg.addHisDest(place("颐和园", 11628100, 3999300));
		restart();

		PoiFavorite readHome = UserMsg.getHomeAddress();
		assertEquals("家", readHome.name);
		assertEquals(new Point(11639750, 3990750), readHome.pos);
		assertEquals(new Point(11639750, 3990350), readHome.displayPos);
		assertEquals("公司", UserMsg.getComAddress().name);
		assertTrue(UserMsg.hasFavByPoi(place("天坛公园", 11642300, 3988250)));
		// The last history entry is the latest destination, with its point in x/y (1e-5 degrees),
		// as OutCallNaviManager.getLastHistoryDes reads it.
		JSONArray history = new JSONArray(UserMsg.getHisDest());
		assertEquals(2, history.length());
		assertEquals("颐和园", history.getJSONObject(1).getString("name"));
		assertEquals(11628100, history.getJSONObject(1).getInt("x"));
		assertEquals(3999300, history.getJSONObject(1).getInt("y"));
		assertEquals(place("颐和园", 0, 0).address, UserMsg.jsonToPoiFavorite(history.getString(1)).address);
	}

	@Test
	public void aPlaceIsTheSameByNameAndPoint() throws Exception {
		UserMsg.addFav(place("西单停车场", 11637400, 3991000));
		assertFalse(UserMsg.hasFavByPoi(place("西单停车场", 11637400, 3991001)));
		assertFalse(UserMsg.hasFavByPoi(place("西单", 11637400, 3991000)));
		UserMsg.deleteFavByPoi(place("西单", 11637400, 3991000));
		assertEquals(1, new JSONArray(UserMsg.getFav()).length());
		UserMsg.deleteFavByPoi(place("西单停车场", 11637400, 3991000));
		assertEquals(0, new JSONArray(UserMsg.getFav()).length());
	}

	@Test
	public void aDestinationNavigatedToAgainBecomesTheLatest() throws Exception {
		assertTrue(UserMsg.isExitNaviRoute());
		PoiFavorite station = place("北京站", 11642720, 3990290);
		UserMsg.addHisDest(station);
		UserMsg.addHisDest(place("颐和园", 11628100, 3999300));
		assertTrue(UserMsg.hasHisDestByPoi(station));
		UserMsg.updateDestPoi(station);
		JSONArray history = new JSONArray(UserMsg.getHisDest());
		assertEquals(2, history.length());
		assertEquals("北京站", history.getJSONObject(1).getString("name"));
		UserMsg.deleteAllHisDest();
		assertFalse(UserMsg.hasHisDestByPoi(station));

		UserMsg.addSuggestWord("加油站");
		UserMsg.addSuggestWord("停车场");
		UserMsg.updateSuggestWord("加油站");
		assertEquals("[\"停车场\",\"加油站\"]", UserMsg.getSuggestWord());
		UserMsg.deleteAllSuggestWord();
		assertFalse(UserMsg.hasSuggestByWord("加油站"));
	}
}
