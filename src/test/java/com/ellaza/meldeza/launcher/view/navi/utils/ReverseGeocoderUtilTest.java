package com.ellaza.meldeza.launcher.view.navi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.poiquery.ReverseGeocoderDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeocoderUtilTest {
	private Object result;
	private int code;

	private void geocode(Point pt) {
		code = 0;
		ReverseGeocoderUtil.getInstance().getGeocoding(new ReverseGeocoderUtil.ReverseGeocoderCallBack() {
			@Override
			public void onReverseGeocoderCallBack(Object gdPoiInfo, int state) {
				result = gdPoiInfo;
				code = state;
			}
		}, pt, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void namesTheNearestPlace() {
		geocode(new Point(11639690, 3991500));
		ReverseGeocoderDetail detail = (ReverseGeocoderDetail) result;
		assertEquals(200, code);
		assertEquals("故宫博物院", detail.poiName);
		assertEquals("北京市", detail.poiArea);
		assertEquals(new Point(11639720, 3990950), detail.naviPos);
	}

	@Test
	public void pointOutsideEveryRegionFailsOfflineThenOnline() {
		geocode(new Point(10000000, 3000000));
		assertEquals(200, code);
		assertNull(result);
	}
}
