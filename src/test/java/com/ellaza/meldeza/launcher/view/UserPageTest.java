package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user page from the start: the home page's status row opens it; its avatar opens the sign-in,
 * and once signed in at the stand-in the page shows the user's nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class UserPageTest {

	@Test
	public void homeStatusRowOpensTheUserPageWhichShowsTheSignedInNickname() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.click("btn_agree");
		host.click("lnlyt_main_status");
		assertEquals(2, activity.getCurrentPagePosition());

		host.click("iv_user_icon");
		assertEquals(10013, activity.getCurrentPagePosition());
		host.type("et_login_account", "zhang");
		host.type("et_login_password", "zhang-qq");
		host.click("btn_login_qq");
		for (int i = 0; i < 50 && activity.getCurrentPagePosition() != 2; i++) {
			host.idle(100);
		}
		host.idle(500);
		assertEquals(2, activity.getCurrentPagePosition());
		assertTrue(host.texts().toString(), host.texts().contains("张先生"));
	}
}
