/*
 * Runs update checks in the background and talks to bound clients through a Messenger. A start
 * with the extra "isMain" set to false runs a check unless the manager reports foreground mode,
 * and every start re-arms a one-day wakeup alarm. AlarmReceiver and BootReceiver both start the
 * service again with that extra. Messages from clients are handled by IncomingHandler, which
 * forwards them to the shared UpdateManager singleton. The connectivity receiver is registered in
 * onCreate and unregistered in onDestroy, and it forwards network changes only after a check has
 * started.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.manager.UpdateManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;

public class UpdateService extends Service {
	
	/**
	 * The service itself, passed wherever a Context is needed.
	 */
	private UpdateService mContext;
	private UpdateManager updateManager;
	
	private boolean isBackGround = false;
	/**
	 * Set true once a check has been started, either by onStartCommand or by message 0. Until then
	 * the connectivity receiver ignores network changes.
	 */
	private boolean isStart = false;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		mContext = this;
		
		updateManager = UpdateManager.getInstance(mContext);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The check runs only when the extra is present and false, as the two receivers send it. A
		// start without the extra, or one made while the manager is in foreground mode, skips the
		// check.
		if (intent != null && intent.hasExtra("isMain") 
				&& !intent.getBooleanExtra("isMain", false) && !updateManager.getIsForeground()) {
			updateManager.checkUpdate();
			isStart = true;
		}
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent receiverIntent = new Intent(this, AlarmReceiver.class);
        // The same request code and intent give an equal PendingIntent, so AlarmManager.set
        // replaces any earlier alarm. At most one alarm is pending, due one day after the latest
        // start.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, sender);
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Created at field initialisation, so the handler is bound to the looper of the thread that
	 * builds the service. onBind hands its binder to clients.
	 */
	private Messenger messenger = new Messenger(new IncomingHandler());

	private class IncomingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Updated on every message, so replies go to the most recent sender. A message without
			// replyTo sets it to null.
			updateManager.mClientMessenger  = msg.replyTo;
			
			switch (msg.what) {
				// The client is in the foreground: clear the local apk, enter foreground mode and
				// start a check.
				case 0: 
					updateManager.clearLocalApk(null, true);
					updateManager.setIsForeground(true);
					updateManager.checkUpdate();
					isStart = true;
					break;
				case 1://退到后台
					updateManager.setIsForeground(false);
					updateManager.isManual = false;
					updateManager.isMobileDownload = false;
					updateManager.isClickAfter = false;
					updateManager.isShowInstallDialog = false;
					isBackGround = true;
					
					// The fields are copied into a DownloadInfo only when the bundle carries data.
					Bundle data = msg.getData();
					if (data != null && !data.isEmpty()) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setId(data.getLong("id"));
						downloadInfo.setDownloadUrl(data.getString("downloadUrl"));
						downloadInfo.setFileName(data.getString("fileName"));
						downloadInfo.setFileSavePath(data.getString("fileSavePath"));
						downloadInfo.setProgress(data.getLong("progress"));
						downloadInfo.setFileLength(data.getLong("fileLength"));
						downloadInfo.setAutoResume(data.getBoolean("autoResume"));
						downloadInfo.setAutoRename(data.getBoolean("autoRename"));
					}
					
					CommonUtil.getNetWorkType(mContext);
					break;
				// Reports a dialog choice: "type" selects the dialog and "btn" equal to 1 takes
				// the first branch.
				case 2:
					Bundle bundle = msg.getData();
					if (bundle == null) {
						return;
					}
					String filePath = bundle.getString("path");
					int type = bundle.getInt("type");
					int which = bundle.getInt("btn");	
					
					switch (type) {
					case 2:
						if (which == 1) {
							
							// A failed storage check returns before isMobileDownload is set, so
							// the download is not resumed.
							if (!updateManager.checkStorage()) {
								return;
							}
							
							updateManager.isMobileDownload = true;
							updateManager.resumeDownload();
						} else {
							updateManager.isClickAfter = true;
							updateManager.isManual = false;
						}
						break;
					case 1:
						
						if (which == 1) {
							updateManager.clearLocalApk(filePath, false);
						}
						
						break;
					// Same as type 2, but without the storage check and without resetting
					// isManual.
					case 4:
						if (which == 1) {
							updateManager.isMobileDownload = true;
							updateManager.resumeDownload();
						} else {
							updateManager.isClickAfter = true;
						}
						
						break;
						
					default:
						break;
					}
					
					break;
				case 3://帮助 
					updateManager.checkUpdateHelpPage();
					break;
				case 4://前后台切换
					// arg1 0 marks the foreground and 1 marks the background; any other value is
					// ignored.
					int flag = msg.arg1;
					switch (flag) {
					case 0://前台
						isBackGround = false;
						break;
					case 1://后台
						isBackGround = true;
						
						//判断当前网络状态
						CommonUtil.getNetWorkType(mContext);
						
						break;
					default:
						break;
					}
					
					break;
				case 5://更新状态
					boolean isUpdate = UpdateManager.getPhoneHasNewVersion(mContext);
					// Replies with 1 when a newer version is recorded and 0 otherwise.
					updateManager.sendMessage(2, isUpdate ? 1 : 0, -1, null);
					break;
			}
		}

	}


	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Type 1 passes true and type 2 passes false to onNetTypeChange; other types are
			// ignored.
			int netWorkType = CommonUtil.getNetWorkType(context);
			
			if (isStart) {
				if (netWorkType == 1) {
					updateManager.onNetTypeChange(true);
				} else if (netWorkType == 2) {
					updateManager.onNetTypeChange(false);
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Identical to BootReceiver: both start the service with isMain false so that onStartCommand
	 * runs a check.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent service = new Intent(context, UpdateService.class);
			service.putExtra("isMain", false);
			context.startService(service);
		}
	}
	
	public static class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent service = new Intent(context, UpdateService.class);
			service.putExtra("isMain", false);
			context.startService(service);
		}
	}
}
