package com.ellaza.meldeza.launcher.view.aitalkpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice assistant's overlay from the start: the bottom bar's mic button opens it, its close
 * button shuts it, and the car's voice key (7) opens it again.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class WmAitalkManagerTest {

	@Test
	public void micButtonAndTheCarsVoiceKeyOpenTheAssistant() throws Exception {
		Host host = new Host();
		host.start();
		host.click("btn_agree");
		host.idle(1000);
		// the first-run guide's three masks take the keys until they are tapped away
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.click("rdgrp_mic");
		host.idle(1500);
		assertTrue(Configs.isShowAitalkView);
		assertNotNull(host.find("area_guide"));

		host.click("view_answer_close");
		host.idle(500);
		assertFalse(Configs.isShowAitalkView);
		assertNull(host.find("area_guide"));

		host.headUnit("{\"moduleName\":\"WeLink\",\"version\":0,\"command\":{\"method\":\"onHuChannel\","
				+ "\"extData\":{\"pressDownKey\":7}}}");
		host.idle(1500);
		assertTrue(Configs.isShowAitalkView);
		assertNotNull(host.find("area_guide"));
	}
}
