package com.ellaza.meldeza.launcher.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

/** MainActivity starts it before binding QPlayService, to take QPlayService's notification away. */
@RunWith(RobolectricTestRunner.class)
public class KillQPlayServiceNotificationTest {

	@Test
	public void leavesTheForegroundWithItsNotificationRemovedAndStops() {
		KillQPlayServiceNotification service = Robolectric.buildService(KillQPlayServiceNotification.class)
				.create().startCommand(0, 1).get();
		ShadowService shadow = shadowOf(service);
		assertTrue(shadow.isForegroundStopped());
		assertTrue(shadow.getNotificationShouldRemoved());
		assertTrue(shadow.isStoppedBySelf());
	}
}
