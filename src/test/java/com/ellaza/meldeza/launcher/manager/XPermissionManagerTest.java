package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ellaza.android.control.AppActivityTest.PagesActivity;
import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runtime permissions as MapPage and MainActivity ask for them: a pending request shows its tip
 * and asks the system; its result calls back granted, or denied with the text of the denial
 * dialog (the request's title, then a line for each permission still denied).
 */
@RunWith(RobolectricTestRunner.class)
public class XPermissionManagerTest {
	private final PagesActivity activity = Robolectric.buildActivity(PagesActivity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();
	private final XPermissionManager.OnPermissionListener listener = new XPermissionManager.OnPermissionListener() {
		@Override
		public void onPermissionGranted() {
			calls.add("granted");
		}

		@Override
		public void onPermissionDenied(String[] permissions, boolean alwaysDenied, String content) {
			calls.add("denied " + Arrays.toString(permissions) + " " + content);
		}

		@Override
		public void onShowTips(int requestCode, boolean showTips) {
			calls.add("tips " + requestCode + " " + showTips);
		}
	};

	@After
	public void tearDown() {
		XPermissionManager.getInstance(activity).clear();
	}

	@Test
	public void deniedRequestReportsItsTextsAndGrantedOneCallsBackAtOnce() {
		String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
		XPermissionManager manager = XPermissionManager.getInstance(activity);
		manager.requestPermissions(102, asked, listener);
		assertEquals(Arrays.asList("tips 102 true"), calls);
		assertEquals(102, manager.getCurrentRequestCode());
		assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		calls.clear();
		shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS);
		manager.onRequestPermissionsResult(102, asked,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertEquals(Arrays.asList("denied [" + Manifest.permission.RECORD_AUDIO + "] "
				+ activity.getString(R.string.str_pop_permission_audio_title) + "!--permission--!"
				+ activity.getString(R.string.str_pop_permission_audio_content), "tips 102 false"), calls);
		assertEquals(-1, manager.getCurrentRequestCode());

		calls.clear();
		shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
		manager.requestPermissions(102, asked, listener);
		assertEquals(Arrays.asList("granted"), calls);
	}
}
