package com.ellaza.android.ingest.ntp;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.online.OnlineServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ingest's start asks the time server (time.ingest.example, the loopback stand-in) for the
 * time; its answer's Date header sets the trusted clock.
 */
@RunWith(RobolectricTestRunner.class)
public class NTPUtilTest {

	@Test
	public void refreshSetsTheClockFromTheTimeServersDateHeader() throws Exception {
		OnlineServer.start();
		Application app = RuntimeEnvironment.getApplication();
		final NTPTrustedTime clock = NTPTrustedTime.getInstance(app);
		clock.update(1000); // a clock far off
		assertTrue(NTPUtil.refresh(app));
		idleUntil(() -> Math.abs(clock.currentTimeMillis() - System.currentTimeMillis()) < 3000);
	}
}
