package com.ellaza.meldeza.launcher.manager;

import com.ellaza.android.control.AppActivity;
import com.ellaza.meldeza.launcher.view.permission.PermissionsLimitView;

/**
 * Shows the tip of a pending permission request (codes 101 to 105) in the activity's
 * flpermission_dialog, so that the car's screen says what to allow on the phone.
 */
public class PermissionLimitViewManager {

	private static PermissionLimitViewManager sInstance;
	private final AppActivity mActivity;
	private PermissionsLimitView mPermissionsLimitView;

	private PermissionLimitViewManager(AppActivity activity) {
		mActivity = activity;
	}

	public static synchronized PermissionLimitViewManager getInstance(AppActivity activity) {
		if (sInstance == null || (activity != null && sInstance.mActivity != activity)) {
			sInstance = new PermissionLimitViewManager(activity);
		}
		return sInstance;
	}

	public void showPermissonTips(int requestCode) {
		if (mPermissionsLimitView == null) {
			mPermissionsLimitView = new PermissionsLimitView(mActivity);
		}
		mPermissionsLimitView.showPermissonTips(requestCode);
	}

	public void dismissPermissionTips() {
		if (mPermissionsLimitView != null) {
			mPermissionsLimitView.dissPermissonTips();
		}
	}
}
