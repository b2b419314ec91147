package com.ellaza.meldeza.launcher.download.newdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.meldeza.launcher.view.navi.controler.Commons;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline data list as DatastoreController starts and drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatastoreManagerTest {
	/** The data file of an item, where the manager keeps it: the map page's path once the app has run. */
	private static File data(String id) {
		if (Commons.naviPath == null) {
			Commons.naviPath = new File("target/datastore-test/mcarnavi/").getAbsolutePath() + "/";
		}
		return new File(Commons.naviPath, id + ".dat");
	}

	private DatastoreManager start() {
		DatastoreManager manager = DatastoreManager.InstanceHolder.datastoreManager;
		manager.init(new DatastoreManager.DatastoreRefreshListener() {
			@Override
			public void datastoreRefresh() {
			}
		});
		idle(Duration.ZERO);
		return manager;
	}

	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private static DatastoreInfo find(DatastoreManager manager, String id) {
		for (DatastoreInfo info : manager.getDatastoreDatas()) {
			if (info.getItemId().equals(id)) {
				return info;
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void downloadTakesAnItemFromNotDownloadedToCurrent() {
		data("cn/beijing").delete();
		DatastoreManager manager = start();
		assertEquals("cn", manager.getDatastoreDatas().get(0).getItemId());
		assertEquals("cn/cmr", manager.getDatastoreDatas().get(1).getItemId());
		assertTrue(find(manager, "cn/beijing").isNotDownLoaded());

		assertTrue(manager.downloadOrUpgradeItem(find(manager, "cn/beijing")));
		idle(Duration.ofMillis(1000));
		assertTrue(find(manager, "cn/beijing").isRealDownLoading());
		idle(Duration.ofSeconds(5));

		assertTrue(find(manager, "cn/beijing").isDownLoadedAndUpdate());
		assertTrue(data("cn/beijing").isFile());
	}

	@Test
	public void pausedDownloadGoesOnWhenResumed() {
		data("cn/tianjin").delete();
		DatastoreManager manager = start();
		manager.downloadOrUpgradeItem(find(manager, "cn/tianjin"));
		idle(Duration.ofMillis(1000));
		manager.pauseDataItem("cn/tianjin");
		float progress = find(manager, "cn/tianjin").getDownLoadProgress();
		idle(Duration.ofSeconds(5));
		assertTrue(find(manager, "cn/tianjin").isPaused());
		assertEquals(progress, find(manager, "cn/tianjin").getDownLoadProgress(), 0f);

		assertTrue(manager.resumeItems(find(manager, "cn/tianjin")));
		idle(Duration.ofSeconds(5));
		assertTrue(find(manager, "cn/tianjin").isDownLoadedAndUpdate());
	}
}
