package com.ellaza.meldeza.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-app dialogs and popups live in the activity's main_base frame. The activity here hosts
 * main_base itself, as MainActivity's layout does; it logs the Back keys that reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-mdpi")
public class AOADialogTest {

	public static class HostActivity extends Activity {
		final List<Integer> keys = new ArrayList<Integer>();

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			keys.add(keyCode);
			return super.onKeyDown(keyCode, event);
		}
	}

	private HostActivity activity;
	private FrameLayout base;
	private final List<String> log = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		base = new FrameLayout(activity);
		base.setId(R.id.main_base);
		base.addView(new View(activity));
		activity.setContentView(base);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private boolean touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		boolean taken = base.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		base.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return taken;
	}

	private AOADialog dialog(String text) {
		AOADialog dialog = new AOADialog(activity, R.style.MyDialog);
		TextView content = new TextView(activity);
		content.setText(text);
		content.setClickable(true);
		content.setLayoutParams(new FrameLayout.LayoutParams(200, 100, Gravity.CENTER));
		dialog.setContentView(content);
		dialog.setOnCancelListener(new AOADialog.OnCancelListener() {
			@Override
			public void onCancel() {
				log.add("cancel");
			}
		});
		return dialog;
	}

	@Test
	public void dialogShowsOnTopOfMainBaseAndBackClosesIt() {
		AOADialog dialog = dialog("确定退出?");
		dialog.show();
		idle();
		assertSame(base, dialog.getParent());
		assertSame(dialog, base.getChildAt(base.getChildCount() - 1));
		assertTrue(dialog.isShowing());

		pressBack();
		assertFalse(dialog.isShowing());
		assertEquals(1, base.getChildCount());
		assertEquals(Arrays.asList("cancel"), log);
		assertTrue("Back went to the dialog, not the activity", activity.keys.isEmpty());
	}

	/**
	 * A dialog that is not cancelable keeps Back from the activity; a touch beside the content
	 * never reaches the views below and closes the dialog only when asked to.
	 */
	@Test
	public void cancelableAndTouchOutsideRules() {
		AOADialog dialog = dialog("正在加载");
		dialog.setCancelable(false);
		dialog.show();
		idle();
		pressBack();
		assertTrue(dialog.isShowing());
		assertTrue(activity.keys.isEmpty());

		assertTrue(touch(5, 5));
		assertTrue(dialog.isShowing());
		dialog.setCanceledOnTouchOutside(true);
		touch(320, 180);
		assertTrue("a touch on the content", dialog.isShowing());
		touch(5, 5);
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("cancel"), log);
	}

	/**
	 * A popup sits where showAtLocation puts it. With its background it is dismissed by a touch
	 * beside it; without, that touch goes to the views below.
	 */
	@Test
	public void popupPlacesItsContentAndTouchesBesideIt() {
		View below = base.getChildAt(0);
		below.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log.add("below");
			}
		});
		View content = new View(activity);
		AOAPopWindow popup = new AOAPopWindow(content, 200, 100);
		popup.setOnDismissListener(new AOAPopWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				log.add("dismiss");
			}
		});
		popup.showAtLocation(below, Gravity.BOTTOM, 0, 50);
		idle();
		int[] at = new int[2];
		content.getLocationInWindow(at);
		assertEquals(0, at[0]);
		assertEquals(360 - 50 - 100, at[1]);
		touch(600, 20);
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("dismiss"), log);

		popup.setShowBackground(false);
		popup.showAsDropDown(below, 30, 10);
		idle();
		content.getLocationInWindow(at);
		assertEquals(30, at[0]);
		assertEquals(360 + 10, at[1]);
		touch(600, 20);
		assertTrue(popup.isShowing());
		assertEquals(Arrays.asList("dismiss", "below"), log);

		// as high as the screen, 50 above its bottom: kept on the screen, as a PopupWindow is
		popup.dismiss();
		popup.setHeight(base.getHeight());
		popup.showAtLocation(below, Gravity.BOTTOM, 0, 50);
		idle();
		content.getLocationInWindow(at);
		assertEquals(0, at[1]);
	}

	/** Six items on pages of 2x2: two pages; a drag of half the width turns to the second. */
	@Test
	public void gridPagerPagesTheAdapterAndTurnsOnDrag() {
		DraggableGridViewPager pager = new DraggableGridViewPager(activity);
		base.addView(pager, new FrameLayout.LayoutParams(400, 200));
		pager.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c", "d", "e", "f")));
		pager.setColCount(2);
		pager.setRowCount(2);
		pager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				log.add("page " + position);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		idle();
		assertEquals(2, pager.getPageCount());
		int[] at = new int[2];
		pager.getChildAt(4).getLocationInWindow(at);
		assertEquals(400, at[0]);

		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
		for (int x = 280; x >= 100; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(400, pager.getScrollX());
		assertEquals(Arrays.asList("page 1"), log);
	}
}
