package com.ellaza.meldeza.launcher.view.aitalkpage.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps, which the voice assistant's floating window needs.
 */
public class PermissionUtils {

	private static PermissionUtils sInstance;

	public static synchronized PermissionUtils getInstance() {
		if (sInstance == null) {
			sInstance = new PermissionUtils();
		}
		return sInstance;
	}

	/**
	 * Opens the system page where the user allows this app to draw over other apps.
	 */
	public void applyPermission(Context context) {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
