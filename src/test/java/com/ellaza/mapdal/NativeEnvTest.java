package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's start as MapPage.initNivaEngine makes it, on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeEnvTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Auth.getInstance().cleanup();
		NativeEnv.cleanup();
	}

	private void grantAppPermissions() throws Exception {
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	private NativeEnvParams mapPageParams(String naviPath) {
		NativeEnvParams navi = new NativeEnvParams(naviPath, "mapbar_carnavi",
				app.getResources().getDisplayMetrics().densityDpi, "", null);
		navi.packetLoc = 0;
		return navi;
	}

	@Test
	public void initAndAuthAsMapPage() throws Exception {
		grantAppPermissions();
		String naviPath = Environment.getExternalStorageDirectory().getPath() + "/mcarnavi/";

		NativeEnv.init(app, mapPageParams(naviPath));
		Auth auth = Auth.getInstance();
		auth.enable(7);
		auth.init("YOUR_MAPBAR_AUTH_KEY", "");
		auth.reloadLicense("license.dat");

		assertTrue(NativeEnv.isInited());
		String root = naviPath.substring(0, naviPath.length() - 1);
		assertEquals(root, NativeEnv.getRootDirectory());
		assertTrue(new File(root, "cn").isDirectory());
		assertTrue(new File(root, "crash").isDirectory());
	}

	@Test
	public void refusesWithoutPermissionAndAuthBeforeInit() throws Exception {
		try {
			NativeEnv.init(app, mapPageParams(app.getFilesDir().getPath()));
			fail("init without the permissions");
		} catch (SecurityException e) {
			assertFalse(NativeEnv.isInited());
		}
		try {
			Auth.getInstance().init("YOUR_MAPBAR_AUTH_KEY", "");
			fail("Auth.init before NativeEnv");
		} catch (InitializationException e) {
			assertFalse(NativeEnv.isInited());
		}
	}
}
