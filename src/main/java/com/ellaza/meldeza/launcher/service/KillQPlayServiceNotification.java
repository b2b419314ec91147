package com.ellaza.meldeza.launcher.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes away QPlayService's foreground notification: it goes to the foreground under the same
 * notification id, then leaves it with its notification removed, and stops.
 */
public class KillQPlayServiceNotification extends Service {

	/** The id QPlayService's foreground notification uses. */
	public static final int NOTIFICATION_ID = 10016;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(NOTIFICATION_ID, new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_media_play).build());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
