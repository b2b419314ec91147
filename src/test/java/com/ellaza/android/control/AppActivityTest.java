package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.widget.MViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppActivityTest {
	static final int ANIMATOR_ID = 0x7f0f0001;

	/** Pages 1, 2 and 3 write every stack call they get into the activity's log. */
	public static class PagesActivity extends AppActivity {
		final List<String> log = new ArrayList<String>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			MViewAnimator animator = new MViewAnimator(this);
			animator.setId(ANIMATOR_ID);
			setContentView(animator);
		}

		@Override
		public void onFinishedInit(int inited) {
			log.add("init " + inited);
			pushPage(createPage(1), -1, null);
		}

		@Override
		public PageObject createPage(int index) {
			return new PageObject(index, new View(this), new LoggingPage(this, index));
		}

		@Override
		public int getAnimatorResId() {
			return ANIMATOR_ID;
		}

		/** Location starts only where ACCESS_FINE_LOCATION is granted. */
		@Override
		public boolean isUseLocation() {
			return true;
		}
	}

	static class LoggingPage extends BasePage {
		final int position;
		final List<String> log;

		LoggingPage(PagesActivity activity, int position) {
			super(activity, null, activity);
			this.position = position;
			this.log = activity.log;
		}

		@Override
		public int getMyViewPosition() {
			return position;
		}

		@Override
		public boolean isMainPage() {
			return position == 1;
		}

		@Override
		public void setFilterObj(int flag, FilterObj filter) {
			log.add(position + " filter " + flag);
		}

		@Override
		public void viewWillAppear(int flag) {
			log.add(position + " willAppear " + flag);
		}

		@Override
		public void viewDidAppear(int flag) {
			log.add(position + " didAppear " + flag);
		}

		@Override
		public void viewWillDisappear(int flag) {
			log.add(position + " willDisappear " + flag);
		}

		@Override
		public void viewDidDisappear(int flag) {
			log.add(position + " didDisappear " + flag);
		}

		@Override
		public void onDestroy() {
			log.add(position + " destroy");
		}

		@Override
		public void onLocationChanged(Location location) {
			log.add(position + " location with extras " + (location.getExtras() != null));
		}
	}

	/** Runs the main looper until done holds; background tasks run on their own threads. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void startUpTaskPushesFirstPageAndStackCallsPagesInOrder() throws Exception {
		final PagesActivity activity = Robolectric.buildActivity(PagesActivity.class).setup().get();
		idleUntil(() -> activity.log.contains("init 1"));
		assertEquals(Arrays.asList("init 1", "1 filter -1", "1 willAppear -1", "1 didAppear -1"),
				activity.log);

		activity.log.clear();
		activity.showPage(2);
		activity.showPage(3);
		assertEquals(Arrays.asList(
				"1 willDisappear 1", "2 filter 1", "2 willAppear 1", "2 didAppear 1", "1 didDisappear 1",
				"2 willDisappear 2", "3 filter 2", "3 willAppear 2", "3 didAppear 2", "2 didDisappear 2"),
				activity.log);

		activity.log.clear();
		activity.showPrevious();
		assertEquals(Arrays.asList(
				"3 willDisappear 3", "2 filter 3", "2 willAppear 3", "2 didAppear 3", "3 didDisappear 3",
				"3 destroy"), activity.log);
		assertEquals(2, activity.getCurrentPagePosition());

		activity.showPage(3);
		activity.log.clear();
		activity.showJumpFirstPage(-1, 1, null);
		assertEquals(Arrays.asList(
				"3 willDisappear 3", "1 filter 3", "1 willAppear 3", "1 didAppear 3", "3 didDisappear 3",
				"3 destroy", "2 destroy"), activity.log);
		assertEquals(1, activity.getCurrentPagePosition());
		assertEquals(1, activity.getPages().size());
	}

	@Test
	public void backBeforeTheFirstPageGoesToTheActivity() {
		PagesActivity activity = Robolectric.buildActivity(PagesActivity.class).create().get();
		// The start-up task runs from onResume: no page is on the stack yet.
		assertNull(activity.getCurrentPageObj());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void locationFixReachesCurrentPageWithExtras() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final PagesActivity activity = Robolectric.buildActivity(PagesActivity.class).setup().get();
		idleUntil(() -> activity.log.contains("init 1"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idleUntil(() -> activity.getMyLocation() != null);
		assertNotNull(activity.getMyLocation().getExtras());
		assertTrue(activity.log.contains("1 location with extras true"));
	}
}
