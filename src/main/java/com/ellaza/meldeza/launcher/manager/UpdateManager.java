package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The update service's work: asks the app store (SearchProvider.checkUpdate) for a newer version
 * of this app, downloads its apk into the app's "update" folder (by itself on wifi, over mobile
 * data once the user agrees) and tells the bound client (UpdateProcessManager) through
 * mClientMessenger:
 * what 0 with {type, desc, version, path}: type 1 install the downloaded apk, 2 download over
 * mobile data?, 3 a download is running, 4 the network turned to mobile data mid-download;
 * what 1 the About page's progress: arg1 1 with showLoading and percent, else idle again;
 * what 2 whether a newer version exists (arg1 1 or 0).
 * Offers (what 0) go out only while the client is in the foreground. No newer version is the
 * quiet outcome: nothing is sent.
 */
public class UpdateManager implements OnProviderListener {

	private static final String PREF_HAS_NEW_VERSION = "phone_has_new_version";
	private static UpdateManager sInstance;

	public Messenger mClientMessenger;
	/** The check was asked for on the About page: offer again whatever was answered before. */
	public boolean isManual;
	/** The user agreed to download over mobile data. */
	public boolean isMobileDownload;
	/** The user answered "later": no offer to download until a check is asked for. */
	public boolean isClickAfter;
	/** The install offer went out while the client is in the foreground. */
	public boolean isShowInstallDialog;

	private final Context mContext;
	private final SearchProvider mProvider;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mFileLock = new Object();
	private boolean isForeground;
	/** The app store's answer naming the newer version (versionCode, versionName, desc, size, url), or null. */
	private JSONObject mNewVersion;
	private File mApk;
	/** The thread downloading the apk; null when none is. */
	private volatile Thread mDownloadThread;

	public interface OnShowUpdateListener {
		void onPositive();

		void onNegative();
	}

	private UpdateManager(Context context) {
		mContext = context.getApplicationContext();
		mProvider = new SearchProvider(mContext);
		mProvider.setOnProviderListener(this);
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UpdateManager(context);
		}
		return sInstance;
	}

	/** Whether the latest check found a newer version. */
	public static boolean getPhoneHasNewVersion(Context context) {
		return MyPreferenceManager.getInstance(context).getBoolean(PREF_HAS_NEW_VERSION, false);
	}

	public void setIsForeground(boolean foreground) {
		isForeground = foreground;
	}

	public boolean getIsForeground() {
		return isForeground;
	}

	public void checkUpdate() {
		mProvider.checkUpdate(CommonUtil.getVersion(mContext), String.valueOf(getVersionCode()), "", "android");
	}

	/** The About page's check: while a download runs it only says so. */
	public void checkUpdateHelpPage() {
		isManual = true;
		if (mDownloadThread != null) {
			sendOffer(3);
		} else {
			checkUpdate();
		}
	}

	@Override
	public void onProviderResponse(int requestCode, int status, ProviderResult result) {
		// Without an answer the next check asks again.
		if (status != 0) {
			return;
		}
		JSONObject reply;
		try {
			reply = new JSONObject(result.getResponseStr());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		boolean hasUpdate = reply.optBoolean("hasUpdate");
		MyPreferenceManager.getInstance(mContext).commitBoolean(PREF_HAS_NEW_VERSION, hasUpdate);
		if (!hasUpdate) {
			mNewVersion = null;
			return;
		}
		mNewVersion = reply;
		mApk = new File(mContext.getExternalFilesDir("update"), reply.optInt("versionCode") + ".apk");
		if (isApkComplete()) {
			if (!isShowInstallDialog || isManual) {
				isShowInstallDialog = sendOffer(1);
			}
		} else if (CommonUtil.getNetWorkType(mContext) == 1 || isMobileDownload) {
			resumeDownload();
		} else if (!isClickAfter || isManual) {
			sendOffer(2);
		}
	}

	@Override
	public void onReadResponse(int requestCode, int value) {
	}

	/** Whether the update folder holds room for the rest of the apk. */
	public boolean checkStorage() {
		return mNewVersion != null
				&& mApk.getParentFile().getUsableSpace() > mNewVersion.optLong("size") - mApk.length();
	}

	/** Downloads the rest of the newer version's apk on a thread of its own. */
	public void resumeDownload() {
		if (mNewVersion == null || mDownloadThread != null) {
			return;
		}
		mDownloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "update download");
		mDownloadThread.start();
	}

	/** A download on mobile data the user did not agree to pauses, and the user is asked; wifi resumes it. */
	public void onNetTypeChange(boolean wifi) {
		if (mNewVersion == null || isApkComplete()) {
			return;
		}
		if (wifi) {
			resumeDownload();
		} else if (mDownloadThread != null && !isMobileDownload) {
			mDownloadThread = null;
			if (!isClickAfter) {
				sendOffer(4);
			}
		}
	}

	/**
	 * Deletes the apks downloaded before, but keepPath; with outdatedOnly, only those no newer
	 * than this app (their update is installed).
	 */
	public void clearLocalApk(String keepPath, boolean outdatedOnly) {
		File[] apks = mContext.getExternalFilesDir("update").listFiles();
		for (File apk : apks == null ? new File[0] : apks) {
			String code = apk.getName().replace(".apk", "");
			if (!apk.getPath().equals(keepPath) && !(apk.equals(mApk) && mDownloadThread != null)
					&& (!outdatedOnly || !code.matches("\\d+") || Integer.parseInt(code) <= getVersionCode())) {
				apk.delete();
			}
		}
	}

	public void sendMessage(int what, int arg1, int arg2, Bundle data) {
		if (mClientMessenger == null) {
			return;
		}
		Message msg = Message.obtain(null, what, arg1, arg2);
		if (data != null) {
			msg.setData(data);
		}
		try {
			mClientMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Sends offer type (what 0) while the client is in the foreground; says whether it did. */
	private boolean sendOffer(int type) {
		if (!isForeground || mNewVersion == null) {
			return false;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("desc", mNewVersion.optString("desc"));
		bundle.putString("version", mNewVersion.optString("versionName"));
		bundle.putString("path", mApk.getPath());
		sendMessage(0, 0, 0, bundle);
		return true;
	}

	private boolean isApkComplete() {
		return mApk.length() == mNewVersion.optLong("size");
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Runs on the download thread: appends to the apk what the server sends past its length. */
	private void download() {
		final Thread self = Thread.currentThread();
		boolean complete = false;
		synchronized (mFileLock) {
			try {
				long have = mApk.length();
				HttpURLConnection connection = (HttpURLConnection) new URL(mNewVersion.getString("url")).openConnection();
				try {
					connection.setRequestProperty("Range", "bytes=" + have + "-");
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
						throw new IOException("download answered " + code);
					}
					// A server that ignores the range sends the whole file again.
					have = code == HttpURLConnection.HTTP_PARTIAL ? have : 0;
					long total = have + connection.getContentLength();
					InputStream in = connection.getInputStream();
					try {
						OutputStream out = new FileOutputStream(mApk, have > 0);
						try {
							byte[] buffer = new byte[8192];
							int read;
							int percent = -1;
							while (mDownloadThread == self && (read = in.read(buffer)) != -1) {
								out.write(buffer, 0, read);
								have += read;
								if (have * 100 / total != percent) {
									percent = (int) (have * 100 / total);
									Bundle bundle = new Bundle();
									bundle.putString("showLoading", String.format(Locale.US, "%.2fM/%.2fM",
											have / 1048576f, total / 1048576f));
									bundle.putInt("percent", percent);
									sendMessage(1, 1, -1, bundle);
								}
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					complete = have == total;
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final boolean done = complete;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDownloadThread == self) {
					mDownloadThread = null;
				}
				sendMessage(1, 0, -1, null);
				if (done && mNewVersion != null && isApkComplete()) {
					isShowInstallDialog = sendOffer(1);
				}
			}
		});
	}
}
