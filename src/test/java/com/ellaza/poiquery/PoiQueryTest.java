package com.ellaza.poiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline query as the OffLine*Search controls drive it, and the online search as
 * OnlineKeywordSearch reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiQueryTest {
	private static final Point TIANANMEN = new Point(11639750, 3990350);
	private final List<int[]> events = new ArrayList<int[]>();
	private PoiQuery query;

	@Before
	public void setUp() throws Exception {
		WorldManager.getInstance().init();
		PoiQueryInitParams params = new PoiQueryInitParams();
		params.pageSize = 10;
		params.maxResultNumber = 200;
		params.mode = 1;
		query = PoiQuery.getInstance();
		query.init(params);
		query.setQueryParams(1, 4);
		query.setMode(1);
		query.setCallback(new PoiQuery.EventHandler() {
			@Override
			public void onPoiQuery(int type, int err, Object userData) {
				events.add(new int[] { type, err });
			}
		});
		query.setWmrId(WorldManager.getInstance().getPedIdByPosition(TIANANMEN));
	}

	private List<String> page() {
		List<String> names = new ArrayList<String>();
		for (int i = query.getCurrentPageFirstResultIndex(); i <= query.getCurrentPageLastResultIndex(); i++) {
			PoiFavoriteInfo info = query.getResultAsPoiFavoriteInfo(i);
			assertTrue(info.name.contains("加油站"));
			assertEquals("北京市", info.regionName);
			names.add(info.name);
		}
		return names;
	}

	@Test
	public void keywordQueryPagesTheMatchesOfTheRegion() {
		query.queryByKeyword("加油站", TIANANMEN, null);
		assertEquals(4, events.get(0)[0]);
		assertEquals(4, page().size());
		assertTrue(query.hasNextPage());

		query.loadNextPage(null);
		assertEquals(4, events.get(1)[0]);
		assertEquals(2, page().size());
		assertFalse(query.hasNextPage());

		query.loadPreviousPage(null);
		assertEquals(0, query.getCurrentPageFirstResultIndex());
	}

	@Test
	public void unknownKeywordReportsNoResult() {
		query.queryByKeyword("火星基地", TIANANMEN, null);
		assertEquals(1, events.size());
		assertEquals(2, events.get(0)[0]);
		assertEquals(3, events.get(0)[1]);
	}

	@Test
	public void nearbyQueryKeepsTheRangeNearestFirst() {
		query.setQueryParams(4, 5000);
		query.queryNearby(TIANANMEN, 150, null);
		List<String> names = new ArrayList<String>();
		int last = 0;
		for (int i = 0; i <= query.getCurrentPageLastResultIndex(); i++) {
			PoiFavoriteInfo info = query.getResultAsPoiFavoriteInfo(i);
			assertTrue(info.distance >= last && info.distance <= 5000);
			last = info.distance;
			names.add(info.name);
		}
		assertEquals("[中国石化长安街加油站, 中国石化建国门加油站, 中国石油复兴门加油站]", names.toString());
	}

	@Test
	public void onlineSearchAnswersPoisRegionsAndOtherCities() {
		PoiSearch search = new PoiSearch();
		final List<Integer> online = new ArrayList<Integer>();
		search.setListener(new PoiSearch.Listener() {
			@Override
			public void onPoiSearch(int event) {
				online.add(event);
			}
		});
		search.setCity("北京市");
		search.setPageSize(15);
		search.setCenter(TIANANMEN);

		search.searchWithKeyword("故宫");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, (int) online.get(0));
		assertEquals("北京市", search.getCurrentRegionPoiItem().name);
		assertEquals(1, search.getCurrentPoiNum());
		assertEquals("故宫博物院", search.getPoiItemByIndex(0).name);

		// A city's name: the region as a type 5 row, which SearchPage fits the map to.
		search.searchWithKeyword("上海");
		shadowOf(Looper.getMainLooper()).idle();
		RegionPoiItem region = (RegionPoiItem) search.getPoiItemByIndex(0);
		assertEquals(5, region.type);
		assertEquals("310000", region.adminCode);

		// Nothing in Beijing: the cities that hold it, and select() searches there.
		search.searchWithKeyword("东方明珠");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, search.getCurrentPoiNum());
		CityDistributionItem city = (CityDistributionItem) search.getItemByIndex(3, 0);
		assertEquals("上海市", city.name);
		search.select(0, Integer.parseInt(city.adminCode));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("东方明珠", search.getPoiItemByIndex(0).name);
		search.backSearch();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, search.getItemNum(3));
	}
}
