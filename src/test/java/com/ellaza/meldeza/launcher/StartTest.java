package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class StartTest {

	/** The stand-in's Beijing restriction numbers, Monday to Sunday (stubs/online/carlimit.txt). */
	private static final String[] BEIJING = {"1和6", "2和7", "3和8", "4和9", "5和0", "不限行", "不限行"};

	@Test
	public void firstRunShowsTheDisclaimerThenHomeWithWeatherAndTheBottomBarOpensPages() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		assertEquals(1, activity.getCurrentPagePosition());
		assertTrue(host.find("btn_agree").isShown());

		host.click("btn_agree");
		assertNull(host.find("btn_agree"));
		host.location(39.9087, 116.3975);
		host.idle(3000);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("北京市"));
		assertTrue(texts.toString(), texts.contains(BEIJING[LocalDate.now().getDayOfWeek().getValue() - 1]));
		// with the permissions granted the news reader's voice signs in (TTSPlayerInit), which the
		// sign-in stand-in refuses: the app says so
		List<String> toasts = new ArrayList<>();
		for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
			toasts.add(((TextView) toast.getView()).getText().toString());
		}
		assertTrue(toasts.toString(), toasts.contains(activity.getString(R.string.str_tts_login_fail)));

		// the first-run guide's three masks; the last one opens the bottom bar's "more" row
		for (int mask = 0; mask < 3; mask++) {
			host.tap(640, 360);
		}
		host.idle(500);
		// then the automatic update check's offer: UpdateService, bound through UpdateProcessManager's
		// connection, found the stand-in's 1.1 and the dialog shows it; later
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("最新版本：1.1"));
		host.click("dialog_update_negative");
		host.click("news_child_bar_item");
		host.idle(1000);
		assertEquals(10001, activity.getCurrentPagePosition());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, activity.getCurrentPagePosition());
	}
}
