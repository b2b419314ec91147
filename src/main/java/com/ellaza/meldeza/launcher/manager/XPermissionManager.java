/*
 * Wraps Android runtime permission requests for one activity. A caller passes a request code,
 * permission names and a listener to requestPermissions, which either reports success at once or
 * asks the system and keeps the listener until the activity forwards the answer to
 * onRequestPermissionsResult. Both methods share an insertion-ordered map of pending listeners
 * keyed by code, so the activity's own permission callback must be routed here for pending entries
 * to be resolved and removed. On denial a text is built from a title chosen by request code plus
 * one passage per missing permission, and openSettingsPage sends the user to grant them by hand.
 */
package com.ellaza.meldeza.launcher.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fgfavn.android.launcher.R;
import com.ellaza.android.control.AppActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@SuppressLint("InlinedApi")
public class XPermissionManager {
	/**权限类别*/
	/**录音权限*/
	public static final String PERMISSION_RECORD_AUDIO_TEXT = Manifest.permission.RECORD_AUDIO;
	/**读取电话状态权限*/
	public static final String PERMISSION_READ_PHONE_STATE_TEXT = Manifest.permission.READ_PHONE_STATE;
	/**定位权限*/
	public static final String PERMISSION_ACCESS_FINE_LOCATION_TEXT = Manifest.permission.ACCESS_FINE_LOCATION;
	/**蓝牙物理地址权限*/
	public static final String PERMISSION_BTADDRESS_TEXT = Manifest.permission.ACCESS_COARSE_LOCATION;
	/**打电话权限*/
	public static final String PERMISSION_CALL_PHONE_TEXT = Manifest.permission.CALL_PHONE;
	/**相机权限*/
	public static final String PERMISSION_CAMERA_TEXT = Manifest.permission.CAMERA;
	
	/** 读取联系人 */
	public static final String PERMISSION_READ_CONTACTS_TEXT = Manifest.permission.READ_CONTACTS;

	/** 读取通话记录 */
	public static final String PERMISSION_READ_CALL_LOG_TEXT = Manifest.permission.READ_CALL_LOG;

	/**修改系统设置权限*/
	public static final String PERMISSION_WRITE_SETTINGS_TEXT = Manifest.permission.WRITE_SETTINGS;
	/**修改系统存储权限*/
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE_TEXT = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	public static final String PERMISSION_READ_EXTERNAL_STORAGE_TEXT = Manifest.permission.READ_EXTERNAL_STORAGE;
	/**
	 * Request codes that getPermissionContent maps to a title string; code 105 is matched there as
	 * a literal and gives the location title.
	 */
	public static final int PERMISSION_AUTHORIZE_TITLE=101;
	public static final int PERMISSION_PHONE_TITLE=103;
	public static final int PERMISSION_RECORD_TITLE=102;
	public static final int PERMISSION_CAMERA_TITLE=104;
	
	//动态权限时判断权限状态的管理类
	private static XPermissionManager xPermissionManager;

	/**
	 * Activity passed to the first getInstance call; later calls with another activity still get
	 * this one, because the instance is built only while the static field is null.
	 */
	private AppActivity mActivity;

	/**
	 * Pending listeners keyed by request code, kept in insertion order; storing a code that is
	 * already present replaces the earlier listener.
	 */
	private LinkedHashMap<Integer, OnPermissionListener> mPermissionListeners;
	private final Resources res;

	/**
	 * Returns the oldest pending code, which is the first key in insertion order, or -1 when
	 * nothing is pending; e.g. after codes 103 and then 101 are requested and neither is answered,
	 * this yields 103.
	 */
	public int getCurrentRequestCode() {
		Set<Integer> keySet = mPermissionListeners.keySet();
		if (keySet.size() > 0) {
			Iterator<Integer> iterator = keySet.iterator();
			if (iterator.hasNext()) {
				return iterator.next();
			}
		}

		return -1;

	}

	private XPermissionManager(AppActivity activity) {
		mActivity = activity;
		res = mActivity.getResources();
		mPermissionListeners = new LinkedHashMap<>();
	}

	/**
	 * Builds the single instance under a class lock, checking the field a second time inside it so
	 * concurrent first calls create only one.
	 */
	public static XPermissionManager getInstance(AppActivity activity) {
		if (xPermissionManager == null) {
			synchronized (XPermissionManager.class) {
				if (xPermissionManager == null) {
					xPermissionManager = new XPermissionManager(activity);
				}
			}
		}
		return xPermissionManager;
	}

	/**
	 * Throws unless given an Activity. Posts message 2 to handler only when no permission is
	 * already permanently denied, then always asks the system; the answer arrives at the
	 * activity's permission callback.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermissionsAgain(@NonNull Context context, @NonNull String[] permissions, @NonNull int requestCode) {
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("Context must be an BaseActivity");
		}
		boolean alwaysDenied = hasAlwaysDeniedPermission(permissions);
		if (!alwaysDenied) {
			handler.sendEmptyMessage(2);
		}
		((Activity) context).requestPermissions(permissions, requestCode);
	}

	/**
	 * The listener is stored before branching so either path can find it. On API 23 and above with
	 * at least one permission missing, the system is asked and onShowTips(code, true) runs,
	 * leaving the listener pending; otherwise it is removed and told of success at once. E.g. with
	 * CAMERA already held, onPermissionGranted runs synchronously and nothing stays in the map.
	 */
	public void requestPermissions(@NonNull int requestCode,
	                               @NonNull String[] permissions, OnPermissionListener permissionListener) {

		// 存储当前请求的 请求码
		mPermissionListeners.put(requestCode, permissionListener);

		if (getDeniedPermissions(permissions).length > 0 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissionsAgain(mActivity, permissions, requestCode);
			// 配置文件引导 设置不浮动的, 只能通过 onShowTips的回调 在主线程中控制 显示隐藏提示Toast
			mPermissionListeners.get(requestCode).onShowTips(requestCode, true);
		} else {
			if (mPermissionListeners.containsKey(requestCode)) {
				OnPermissionListener listener = mPermissionListeners.remove(requestCode);
				listener.onPermissionGranted();
			}
		}

	}

	/**
	 * An empty or null permissions array only hides the tips and leaves the listener pending.
	 * Otherwise the listener is removed, and the outcome comes from a fresh self-check of each
	 * permission instead of from grantResults; tips are hidden in both branches.
	 */
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
		if (permissions == null || permissions.length == 0) {
			if (mPermissionListeners.containsKey(requestCode)) {
				mPermissionListeners.get(requestCode).onShowTips(requestCode, false);
			}
			return;
		}
		if (mPermissionListeners.containsKey(requestCode)) {
			OnPermissionListener listener = mPermissionListeners.remove(requestCode);

			// On denial the listener gets the missing names, whether any asked permission is now
			// permanently denied, and the joined explanation text.
			String[] deniedPermissions = getDeniedPermissions(permissions);
			if (deniedPermissions.length > 0) {
				// 权限获取失败
				listener.onPermissionDenied(deniedPermissions, hasAlwaysDeniedPermission(permissions), permissionTransformationContent(deniedPermissions, requestCode));
				// 配置文件引导 设置不浮动的, 只能通过 onShowTips的回调 在主线程中控制 显示隐藏提示Toast
				listener.onShowTips(requestCode, false);
			} else {
				// 权限获取成功
				listener.onPermissionGranted();
				// 配置文件引导 设置不浮动的, 只能通过 onShowTips的回调 在主线程中控制 显示隐藏提示Toast
				listener.onShowTips(requestCode, false);
			}
		}

	}


	/**
	 * Keeps the input order and returns an empty array when every permission is held; a null array
	 * throws in the for-each loop.
	 */
	private String[] getDeniedPermissions(@NonNull String[] permissions) {
		List<String> deniedPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_DENIED) {
				deniedPermissions.add(permission);
			}
		}

		return deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}

	/**
	 * Checks whether any of the permissions is denied without a rationale to show.
	 *
	 * @param permissions one or more permissions in Manifest
	 * @return Whether a permission is always denied
	 */
	private boolean hasAlwaysDeniedPermission(@NonNull String... permissions) {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Granted when under marshmallow
			return false;
		}
		// A permission counts as always denied when it is not held and the system offers no
		// rationale to show for it.
		for (String permission : permissions) {
			if (!checkPermissions(new String[]{permission})
					&& !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission))
				return true;
		}
		return false;
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates this
	 * manager.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					break;
			}
		}

		;
	};

	/**
	 * Opens the system details screen for this package. NEW_TASK lets startActivity run from the
	 * stored context. API 9 and later use the application-details action with a package URI, and
	 * older versions name the settings activity and pass the package as an extra.
	 */
	public void openSettingsPage() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", mActivity.getPackageName(),
					null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			intent.setAction("android.intent.action.VIEW");
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName",
					mActivity.getPackageName());
		}
		mActivity.startActivity(intent);
	}


	/**
	 * Drops the shared instance, so the next getInstance builds a new one bound to the activity
	 * given then. The listener map is also nulled, so this old object must not be used again: any
	 * call that touches the map would throw a NullPointerException.
	 */
	public void clear() {
		xPermissionManager = null;
		mPermissionListeners = null;
	}

	/**
	 * Starts with the title for the request code, then appends the marker "!--permission--!" and
	 * an explanation for each still-missing permission. READ_EXTERNAL_STORAGE appends nothing, and
	 * neither do unlisted permissions. E.g. code 102 with RECORD_AUDIO denied gives the audio
	 * title, the marker and the audio content.
	 */
	private String permissionTransformationContent(String[] deniedPermissions, int requestCode) {
		String permissionContent = getPermissionContent(requestCode);
		StringBuffer contentStr = new StringBuffer(permissionContent);
		for (String permission : deniedPermissions) {
			if (!checkPermission(permission)) {
				switch (permission) {
					case Manifest.permission.READ_CALL_LOG:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_call_log_content));
						break;
					case Manifest.permission.READ_EXTERNAL_STORAGE:
						break;
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_authorize_content));
						break;
					case Manifest.permission.CALL_PHONE:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_call_phone_content));
						break;
					case Manifest.permission.READ_PHONE_STATE:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_phone_state_content));
						break;
					case Manifest.permission.RECORD_AUDIO:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_audio_content));
						break;
					case PERMISSION_CAMERA_TEXT:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_camera_content));
						break;
					case Manifest.permission.ACCESS_FINE_LOCATION:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_location_content));
						break;
					case PERMISSION_READ_CONTACTS_TEXT:
						contentStr.append("!--permission--!");
						contentStr.append(res.getString(R.string.str_pop_permission_contacts_content));
						break;
				}
			}
		}
		return contentStr.toString();
	}

	/**
	 * Codes other than the five matched here yield the empty string, so the caller's text then
	 * begins directly with the first marker.
	 */
	@Nullable
	private String getPermissionContent(int requestCode) {
		String permissionContent = "";
		switch (requestCode) {
			case PERMISSION_AUTHORIZE_TITLE:
				permissionContent = res.getString(R.string.str_pop_permission_authorize_title);
				break;
			case PERMISSION_RECORD_TITLE:
				permissionContent = res.getString(R.string.str_pop_permission_audio_title);
				break;
			case PERMISSION_PHONE_TITLE:
				permissionContent = res.getString(R.string.str_pop_permission_call_phone_title);
				break;
			case PERMISSION_CAMERA_TITLE:
				permissionContent = res.getString(R.string.str_pop_permission_camera_title);
				break;
			case 105:
				permissionContent = res.getString(R.string.str_pop_permission_location_title);
				break;
		}

		return permissionContent;

	}
   /**
    * Plain self-check with no API-level shortcut, unlike checkPermissions.
    */
   public boolean checkPermission(String permission){
	  return ActivityCompat.checkSelfPermission(mActivity,permission)== PackageManager.PERMISSION_GRANTED;
   }
  /**
   * True when nothing is denied or the device is below API 23, where permissions are granted at
   * install time.
   */
  public boolean checkPermissions(String[] permissions){
	  return getDeniedPermissions(permissions).length<=0 || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
   }

	/**
	 *返回未获得权限
	 *@param permissions
	 *@return
	 */
   public String[] getPermissions(String[] permissions){
	   // Returns null rather than an empty array when there is nothing to request, including on
	   // every device below API 23.
	   String[] deniedPermissions = getDeniedPermissions(permissions);
	   if (deniedPermissions.length > 0&& android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	   		return deniedPermissions;
	   }
	   return null;
   }
	/**
	 * Every callback runs directly on the thread calling requestPermissions or
	 * onRequestPermissionsResult; onShowTips gets true when a system request starts and false when
	 * an answer, even an empty one, comes back.
	 */
	public interface OnPermissionListener {
		// 回调执行或拒绝 用户权限
		void onPermissionGranted();

		void onPermissionDenied(@NonNull String[] permissions, boolean alwaysDenied,String content);

		void onShowTips(int requestCode, boolean showTips);
		
	}



}
