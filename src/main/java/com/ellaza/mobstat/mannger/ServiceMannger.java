package com.ellaza.mobstat.mannger;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.ingest.api.MapbarIngest;
import com.ellaza.mobstat.domain.MDevice;
import com.ellaza.mobstat.domain.MLocation;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobstat service, run in this process (the app has no Configs.NAME_MOBSTAT service): one
 * worker thread takes the positions and files handed in and has MobstatMannger turn them into
 * position estimates for the ingest. Each on* call returns false when the service is not running
 * or the input is not one it takes.
 */
public class ServiceMannger {
	private final Context mContext;
	private ExecutorService mWorker;
	private boolean mSendDeviceGPS = true;

	public ServiceMannger(Context context) {
		mContext = context;
	}

	public synchronized void startMobstatService() {
		if (mWorker == null) {
			mWorker = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "mobstat");
				t.setDaemon(true);
				return t;
			});
		}
	}

	public synchronized void stopMobstatService() {
		if (mWorker != null) {
			mWorker.shutdown();
			mWorker = null;
		}
	}

	/** Whether the phone's own fixes are sent. */
	public void onSendDeviceGPS(boolean isSend) {
		mSendDeviceGPS = isSend;
	}

	public boolean onSendDeviceInfo(MDevice device) {
		if (device == null || TextUtils.isEmpty(device.serialNumber)) {
			return false;
		}
		MapbarIngest.setSerialNumber(device.serialNumber);
		return true;
	}

	public boolean onSendPhoneGPSOnLine(final MLocation loc) {
		return mSendDeviceGPS && post(() -> MobstatMannger.uploadGPSLocation(loc));
	}

	/** One fix as JSON, or several under "gpsDatas". */
	public boolean onSendCarGPSOnLine(final String json) {
		final JSONObject gps;
		try {
			gps = new JSONObject(json);
		} catch (JSONException e) {
			return false;
		}
		return post(() -> {
			if (gps.has("gpsDatas")) {
				MobstatMannger.uploadGPSJsonArray(json);
			} else {
				MobstatMannger.uploadGPSJson(gps);
			}
		});
	}

	/** A location database (.db, .db3) from the car, or a .zip holding one; the file is used up. */
	public boolean onSendCarGPSOffLine(String filePath) {
		final File file = new File(filePath);
		String name = file.getName();
		if (name.endsWith(".zip")) {
			return post(() -> MobstatMannger.uploadGPSZIP(file));
		}
		if (name.endsWith(".db") || name.endsWith(".db3")) {
			return post(() -> MobstatMannger.uploadGPSDB(file));
		}
		return false;
	}

	private synchronized boolean post(Runnable job) {
		if (mWorker == null) {
			return false;
		}
		mWorker.execute(job);
		return true;
	}
}
