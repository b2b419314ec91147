package com.ellaza.android.guid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GUIDControllerTest {

	/** The ingest and the statistics name the device by it: it must not change, even after a reinstall. */
	@Test
	public void guidStaysTheSameAndOutlivesTheAppsPreferences() {
		Application app = RuntimeEnvironment.getApplication();
		String guid = GUIDController.getRandomGUID(app);
		assertEquals(guid, GUIDController.getRandomGUID(app));
		app.getSharedPreferences("mapbar_guid", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals(guid, GUIDController.getRandomGUID(app));
	}
}
