package com.ellaza.meldeza.launcher.view.navi.utils;

import static org.junit.Assert.assertEquals;

import com.ellaza.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityUtilTest {
	private List<CityInfo> all;
	private List<CityInfo> found;

	@Test
	public void citiesAreFoundByNameWithTheMapRegionTheyLieIn() throws Exception {
		final CountDownLatch done = new CountDownLatch(2);
		CityUtil cityUtil = CityUtil.getInstance(RuntimeEnvironment.getApplication());
		cityUtil.setSearchCitysListener(new CityUtil.onSearchCitysListener() {
			@Override
			public void onResultAllCitys(List<CityInfo> citylist) {
				all = citylist;
				done.countDown();
			}

			@Override
			public void onResultBykeywordCitys(List<CityInfo> cityinfolist) {
				found = cityinfolist;
				done.countDown();
			}
		});
		cityUtil.searchCityList();
		cityUtil.searchCityByKeyword("深圳");
		done.await(5, TimeUnit.SECONDS);

		assertEquals(4, all.size());
		assertEquals("广东省", all.get(3).getCname());
		assertEquals(2, all.get(3).getCityInfo().size());
		assertEquals(1, found.size());
		CityInfo shenzhen = found.get(0);
		assertEquals("深圳市", shenzhen.getCname());
		WorldManager.getInstance().init();
		for (CityInfo city : new CityInfo[] { all.get(0), all.get(1), all.get(2), all.get(3).getCityInfo().get(0), shenzhen }) {
			assertEquals(city.getCname(), city.getCityCode(), WorldManager.getInstance().getIdByPosition(city.getPoint()));
		}
	}
}
