package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-app dialogs as the running app queues them: none shows before the disclaimer is
 * accepted, they are drawn in the activity's main_base (so the car's mirrored picture has them),
 * and update dialogs wait behind the others.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class PopDialogManagerTest {

	@Test
	public void dialogsWaitForTheDisclaimerShowInTheMainFrameAndUpdatesComeLast() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		PopDialogManager dialogs = PopDialogManager.getInstance(activity);
		// the update check has offered the stand-in's newer version (55), held behind the disclaimer
		assertFalse(dialogs.isShowing());
		host.click("btn_agree");
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		View later = host.find("dialog_update_negative");
		assertNotNull(later);
		View main = host.find("main_base");
		View parent = later;
		while (parent != null && parent != main) {
			parent = (View) parent.getParent();
		}
		assertTrue(parent == main);

		host.click("dialog_update_negative");

		// Back on the home page asks before leaving; a car update notice (53) and the network
		// notice (24) come while it shows, and the update waits behind the other
		host.key(KeyEvent.KEYCODE_BACK);
		dialogs.addDialogID(53);
		dialogs.addDialogID(24);
		host.click("exit_app_cancel");
		assertTrue(host.texts().contains(activity.getString(R.string.dialog_set_net)));
		host.click("one_btn_cancel");
		host.click("dialog_update_hint_positive");
		assertNull(host.find("dialog_update_hint_positive"));
		assertFalse(dialogs.isShowing());

		// Dialing from the service-line dialog (4) shows the network notice (24) next, and the
		// car update notice (53) still waits behind it
		dialogs.addDialogID(4);
		dialogs.addDialogID(24);
		dialogs.addDialogID(53);
		host.click("btn_ok");
		host.click("one_btn_cancel");
		assertNotNull(host.find("dialog_update_hint_positive"));
	}
}
