package com.ellaza.meldeza.launcher.view.navi.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void distancesAndTimesAsTheBoardsSplitThem() {
		assertEquals("500m", Utils.formatKMen(500));
		assertEquals("1.2km", Utils.getTurnDis(1234));
		assertEquals("1.2公里", Utils.formatDis(1234));
		assertEquals("1h20min", Utils.formatTimeEN(4800));
		assertEquals("2h", Utils.formatTimeEN(7200));
		assertEquals("1min", Utils.formatTimeEN(30));
		assertEquals("1小时20分钟", Utils.formatTimeCN(4800));
		assertEquals("1.50M", Utils.formatDataSize(1572864));
		assertEquals("50km/h", Utils.formatKMH(13.9f));
	}

	@Test
	public void directionOfThePressedPointFromThePlace() {
		Point place = new Point(11639750, 3990350);
		assertEquals("东北", Utils.getAngleABStr(place, new Point(11640750, 3991350)));
		assertEquals("西", Utils.getAngleABStr(place, new Point(11638750, 3990400)));
		assertEquals(150, Utils.getHeading(90 - 30 + 90));
		assertEquals(270, Utils.getHeading(-90));
	}
}
