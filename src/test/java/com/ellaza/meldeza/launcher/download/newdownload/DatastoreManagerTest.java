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
	private static final File NAVI = new File("target/datastore-test/mcarnavi/");

	private DatastoreManager start() {
		if (Commons.naviPath == null) {
			Commons.naviPath = NAVI.getAbsolutePath() + "/";
		}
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
		new File(NAVI, "cn/beijing.dat").delete();
		DatastoreManager manager = start();
		assertEquals("cn", manager.getDatastoreDatas().get(0).getItemId());
		assertEquals("cn/cmr", manager.getDatastoreDatas().get(1).getItemId());
		assertTrue(find(manager, "cn/beijing").isNotDownLoaded());

		assertTrue(manager.downloadOrUpgradeItem(find(manager, "cn/beijing")));
		idle(Duration.ofMillis(1000));
		assertTrue(find(manager, "cn/beijing").isRealDownLoading());
		idle(Duration.ofSeconds(5));

		assertTrue(find(manager, "cn/beijing").isDownLoadedAndUpdate());
		assertTrue(new File(NAVI, "cn/beijing.dat").isFile());
	}

	@Test
	public void pausedDownloadGoesOnWhenResumed() {
		new File(NAVI, "cn/tianjin.dat").delete();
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
