/*
 * Bridges a bound update service and the launcher UI by exchanging Android Messenger messages.
 * Once bound, the connection callback wraps the service binder and sends a what=0 message whose
 * replyTo is this class's client Messenger, so the service can answer. Replies of what=0 fill and
 * queue an update dialog and register button callbacks that send what=2 messages back, carrying a
 * "btn" value of 1 or 0. Replies of what=1 forward phone update progress to the registered
 * listener, and what=2 forwards arg1 to the activity. The service Messenger is set only on
 * connection, and the button callbacks depend on it.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;

public class UpdateProcessManager {
	
	private static UpdateProcessManager sInstance;
	public Messenger mServiceMessenger;
	private MainActivity mMainActivity;
	private SettingPageAboutView.OnPhoneUpdateListener mPhoneUpdateListener;

	private UpdateProcessManager(Context context) {
		// The context must be a MainActivity or this cast throws. Later getInstance calls with a
		// MainActivity replace the kept one.
		mMainActivity = (MainActivity) context;
	}

	/**
	 * Double-checked creation of the single instance; the activity it keeps is refreshed on every
	 * call that passes a MainActivity.
	 */
	public static UpdateProcessManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (UpdateProcessManager.class) {
				if (sInstance == null) {
					sInstance = new UpdateProcessManager(context);
				}
			}
		}
		if (context instanceof MainActivity) {
			sInstance.mMainActivity = (MainActivity) context;
		}
		return sInstance;
	}
	
	/**
	 * The listener receives progress through onGetMessage(kind, text, percent); kind 0 with null
	 * and -1 marks the progress as finished or cancelled.
	 */
	public void setPhoneUpdateListener(SettingPageAboutView.OnPhoneUpdateListener listener){
		this.mPhoneUpdateListener = listener;
	}

	/**
	 * Only the connected event does work here; a disconnect leaves mServiceMessenger holding the
	 * old Messenger.
	 */
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mServiceMessenger = new Messenger(service);
			Message msg = Message.obtain();
			msg.what = 0;
			// The replyTo tells the service where to send its replies, which arrive in
			// mClientMessenger's handler.
			msg.replyTo = mClientMessenger;
			try {
				mServiceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A Handler built with no Looper argument runs on the Looper of the thread that creates this
	 * instance, so getInstance must first be called from a thread that has one.
	 */
	public Messenger mClientMessenger = new Messenger(new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				if(bundle==null){
					return;
				}
				// The type chooses which dialog to queue: 1, 2 and 4 register button callbacks and
				// 3 shows only the text; any other value sets the text but queues nothing.
				int type = bundle.getInt("type");
				String desc = bundle.getString("desc");
				String version = bundle.getString("version");
				PopDialogManager.getInstance(mMainActivity).setLauncherUpdateVersion("最新版本："+version);
				PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
				switch (type) {
				case 1:
					PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(
							new UpdateManager.OnShowUpdateListener() {
								@Override
								public void onPositive() {
									// Each button callback puts "btn" into the received bundle and
									// sends that same bundle back, so the reply also carries type,
									// desc, version and path.
									String path = bundle.getString("path");
									// The package is installed from the path the service supplied
									// before the service is told that the positive button was
									// pressed.
									CommonUtil.installApk(mMainActivity, path);
									Message buttomMsg  = Message.obtain();
									buttomMsg.what = 2;
									buttomMsg.replyTo = mClientMessenger;
									bundle.putInt("btn", 1);
									buttomMsg.setData(bundle);
									try {
										mServiceMessenger.send(buttomMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									if(mPhoneUpdateListener!=null){
										// Both buttons of this dialog reset the phone listener's
										// progress to the finished state.
										mPhoneUpdateListener.onGetMessage(0,null,-1);
									}
								}
								
								@Override
								public void onNegative() {
									if(mPhoneUpdateListener!=null){
										mPhoneUpdateListener.onGetMessage(0,null,-1);
									}
								}
							});
					PopDialogManager.getInstance(mMainActivity).addDialogID(56);
					break;
				case 2:
					PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(
							new UpdateManager.OnShowUpdateListener() {
								@Override
								public void onPositive() {
									Message buttomMsg = Message.obtain();
									buttomMsg.what = 2;
									buttomMsg.replyTo = mClientMessenger;
									bundle.putInt("btn", 1);
									buttomMsg.setData(bundle);
									try {
										mServiceMessenger.send(buttomMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onNegative() {
									Message buttomMsg = Message.obtain();
									buttomMsg.what = 2;
									buttomMsg.replyTo = mClientMessenger;
									bundle.putInt("btn", 0);
									buttomMsg.setData(bundle);
									try {
										mServiceMessenger.send(buttomMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
					PopDialogManager.getInstance(mMainActivity).addDialogID(55);
					break;
				case 3:
					PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
					PopDialogManager.getInstance(mMainActivity).addDialogID(57);
					break;
				case 4:
					PopDialogManager.getInstance(mMainActivity).setOnShowUpdateListener(
							new UpdateManager.OnShowUpdateListener() {
								@Override
								public void onPositive() {
									Message buttomMsg = Message.obtain();
									buttomMsg.what = 2;
									buttomMsg.replyTo = mClientMessenger;
									bundle.putInt("btn", 1);
									buttomMsg.setData(bundle);
									try {
										mServiceMessenger.send(buttomMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onNegative() {
									Message buttomMsg = Message.obtain();
									buttomMsg.what = 2;
									buttomMsg.replyTo = mClientMessenger;
									bundle.putInt("btn", 0);
									buttomMsg.setData(bundle);
									try {
										mServiceMessenger.send(buttomMsg);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
					PopDialogManager.getInstance(mMainActivity).addDialogID(58);
					break;

				default:
					break;
				}
				break;
			case 1://手机更新
				if(mPhoneUpdateListener != null){
					// An arg1 of 1 means progress is ongoing and the bundle holds the text and
					// percent; any other arg1 ends the progress. With no listener the message is
					// dropped.
					if(msg.arg1 == 1){
						Bundle data = msg.getData();
						String showLoading = data.getString("showLoading");
						int percent = data.getInt("percent");
						mPhoneUpdateListener.onGetMessage(1,showLoading,percent);
					}else{
						mPhoneUpdateListener.onGetMessage(0,null,-1);
					}
				}
				break;
			case 2:
				mMainActivity.sendToPage(10014, 502, msg.arg1);
				break;

			default:
				break;
			}
		}

	});
}
