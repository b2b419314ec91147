package com.ellaza.meldeza.launcher.view.navi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search page's controls as its factories build them, over the map SDK's search stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchControlTest implements ISearchListener {
	private Object result;
	private int code;
	private int answers;

	@Before
	public void setUp() throws Exception {
		WorldManager.getInstance().init();
		PoiQueryInitParams params = new PoiQueryInitParams();
		params.pageSize = 10;
		params.maxResultNumber = 200;
		PoiQuery.getInstance().init(params);
	}

	@Override
	public void onSearchResponseSuccess(Object result, SearchParamBean param, int errorCode) {
		this.result = result;
		this.code = errorCode;
		answers++;
	}

	/** Lets the worker thread and the main looper deliver the next answer. */
	private void awaitAnswer(int count) throws InterruptedException {
		for (int i = 0; i < 200 && answers < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, answers);
	}

	private SearchParamBean request(String keyword) {
		SearchParamBean param = new SearchParamBean();
		param.setContext(RuntimeEnvironment.getApplication());
		param.setKeyWord(keyword);
		param.setCity("北京市");
		param.setLongitude(11639750);
		param.setLatitude(3990350);
		param.setPageNum(1);
		param.setPageSize(4);
		param.setiSearchListener(this);
		return param;
	}

	@Test
	public void offlineKeywordSearchGivesPagesOfPlacesWithTheirRouteEnds() throws Exception {
		ISearchControl control = new OffLineSearchFactroy().creatKeywordSearch();
		SearchParamBean param = request("天安门");
		control.doSearch(param);
		awaitAnswer(1);
		@SuppressWarnings("unchecked")
		List<PoiObj> pois = (List<PoiObj>) result;
		assertEquals(100, code);
		assertEquals("天安门广场", pois.get(0).getName());
		assertEquals(new Point(11639750, 3990350), pois.get(0).getShowPoint());
		PoiFavorite end = pois.get(0).getPoiFavorite();
		assertEquals(new Point(11639750, 3990750), end.pos);
		assertEquals(new Point(11639750, 3990350), end.displayPos);

		control = new OffLineSearchFactroy().creatKeywordSearch();
		control.doSearch(request("加油站"));
		awaitAnswer(2);
		assertEquals(4, ((List<?>) result).size());
		control.next();
		awaitAnswer(3);
		assertEquals(2, ((List<?>) result).size());
	}

	@Test
	public void onlineSuggestionsArePlacesHoldingTheKeyword() throws Exception {
		ISearchControl control = new OnLineSearchFactory().createSuggestSearch();
		SearchParamBean param = request("停车场");
		param.setPageSize(15);
		control.doSearch(param);
		awaitAnswer(1);
		@SuppressWarnings("unchecked")
		List<PoiObj> pois = (List<PoiObj>) result;
		assertEquals(3, pois.size());
		for (PoiObj poi : pois) {
			assertTrue(poi.getName().contains("停车场"));
		}

		control.doSearch(request(""));
		awaitAnswer(2);
		assertNull(result);
		assertEquals(-1, code);
	}

	@Test
	public void factoriesBuildTheControlsTheyName() {
		ISearchFactory online = new OnLineSearchFactory();
		assertEquals(OnlineKeywordSearch.class, online.creatKeywordSearch().getClass());
		assertEquals(OnLineSuggestSearch.class, online.createSuggestSearch().getClass());
		ISearchFactory offline = new OffLineSearchFactroy();
		assertEquals(OffLineKeywordSearch.class, offline.creatKeywordSearch().getClass());
		assertEquals(OffLineNearbyTypeSearch.class, offline.createNearbyTypeSearch().getClass());
		assertEquals(OffLineNearbyKeywordSearch.class, offline.createNearbyKeywordSearch().getClass());
		assertEquals(OffLineSuggestSearch.class, offline.createSuggestSearch().getClass());
		assertEquals(OffLineFourServicesSearch.class, offline.createFourServiceSearch().getClass());
	}
}
