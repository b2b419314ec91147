package com.ellaza.android.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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

	/** With no external card there is no external folder, not the relative "null/mapbar/guid"; the GUID is still kept. */
	@Test
	public void noExternalCardGivesNoRelativeFolderAndStillAGuid() {
		Application app = RuntimeEnvironment.getApplication();
		String external = GuidDirectories.getExternalGuidDir(app);
		assertTrue(external, external == null || new File(external).isAbsolute());
		String guid = GUIDController.getRandomGUID(app);
		assertNotNull(guid);
		assertEquals(guid, GUIDController.getRandomGUID(app));
	}
}
