/*
 * Starts and controls recognition sessions: startListening checks the credentials and, unless
 * offline use is allowed, the network, then runs a new MainProcess on its own thread. Every later
 * call reaches that worker only as a message to its Looper handler, and is dropped when the worker
 * has no handler yet or is no longer active. The control methods are synchronized on this object,
 * which guards the single mainProcess reference. The worker reads the listener back through
 * getRecognizingListener to report results and errors.
 */
package com.evrovan.speech.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.speech.core.NetworkInfoHelper;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.OnlineAsrListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.ErrorFileConfig;
import com.evrovan.speech.utils.LogUtil;

/**
 * 语音识别的控制类，负责检查参数与网络状态，创建 {@link MainProcess} 并向其转发音频数据和控制消息。
 */
public class CoreControl {
	
	private final boolean enabled = true;
	/**
	 * city is never reassigned, so every MainProcess created here gets this default city name,
	 * while region comes from the constructor and is passed on as the city code.
	 */
	private String city = "北京市";
	private String region = "北京市";
	private double latitude = 0;
	private double longitude = 0;
	private ConnectivityManager connectivityManager;
	private String appId;
	private String accessKey;
	private String packageName;
	private Context context;
	private Handler handler;
	private MainProcess mainProcess;
	private int sampleRate;
	private int channelCount;
	private OnlineAsrListener recognizingListener;
	SogouAsrSemEngine engine;
	String userId;
	String modelName;
	int protocolVersion;
	int maxLength;
	boolean offlineAllowed;
	boolean partialResults;

	public CoreControl(Context context, int sampleRate, int channelCount, String region, SogouAsrSemEngine engine,
			String userId, String modelName, int protocolVersion, String appId, String accessKey, int maxLength,
			String packageName, boolean offlineAllowed, boolean partialResults) {
		
		
		this.appId = appId;
		this.accessKey = accessKey;
		this.packageName = packageName;
		this.context = context;
		this.region = region;
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
		this.engine = engine;
		this.userId = userId;
		this.modelName = modelName;
		this.protocolVersion = protocolVersion;
		this.maxLength = maxLength;
		this.offlineAllowed = offlineAllowed;
		this.partialResults = partialResults;

		String sdcardNetworkAudioPath = Environment.getExternalStorageDirectory().getPath();


		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// errorFileDir is static, so only the first instance to find it null runs init, with the
		// external storage path and the app's package name; later instances reuse that directory.
		if (ErrorFileConfig.errorFileDir == null) {
			ErrorFileConfig.init(sdcardNetworkAudioPath, this.context.getPackageName());
		}

		// Checked again because init may leave the directory unset; the user is then told only by
		// a toast, and construction still completes.
		if (ErrorFileConfig.errorFileDir == null) {
			Toast.makeText(this.context, "Please set network_audio_err_file_dir",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public OnlineAsrListener getRecognizingListener() {
		return recognizingListener;
	}
	
	public void setRecognizingListener(OnlineAsrListener recognizingListener) {
		this.recognizingListener = recognizingListener;
	}

	/**
	 * 语音识别过程的软停止。
	 */
	public synchronized void stopListening() {
		LogUtil.log("CoreControl#stopListening()");
		if (mainProcess != null) {
			mainProcess.onStop();
		}
	}

	/**
	 * 语音识别过程的硬停止（取消），通知工作线程立刻停止语音识别过程。
	 */
	public synchronized void cancelListening() {
		// Cancel is dropped silently when no worker exists, its Looper has not yet created a
		// handler, or it has already quit; MainProcess answers the message by discarding pending
		// final results and quitting.
		if (mainProcess == null || mainProcess.getLocalHandler() == null || !mainProcess.isActive()) {
			return;
		}
		mainProcess.getLocalHandler().obtainMessage(MainProcess.MSG_CANCEL_LISTENING).sendToTarget();
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	/**
	 * 检查参数和网络后启动语音识别工作线程。
	 */
	public synchronized void startListening() {
		// The listener must be set before this call, because both failure paths report through it
		// directly without a null check, and no worker is started.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(accessKey)
				|| TextUtils.isEmpty(packageName)) {
			recognizingListener.onOnlineAsrSemError(new SpeechError(-122, "obtain empty appid/accesskey/packagename"));
			return;
		}
		if (!offlineAllowed && !NetworkInfoHelper.isNetworkConnected(connectivityManager)) {
			recognizingListener.onOnlineAsrSemError(new SpeechError(-111, "network is not available"));
			return;
		}
		// An active previous worker is told to quit on its own thread; it is replaced at once
		// rather than awaited, so two workers can briefly run side by side.
		if (mainProcess != null && mainProcess.getLocalHandler() != null && mainProcess.isActive()) {
			mainProcess.getLocalHandler().obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
		}
		mainProcess = new MainProcess(appId, accessKey, this, context, true, city, region, sampleRate, channelCount,
				engine, userId, modelName, protocolVersion, maxLength, packageName, offlineAllowed, partialResults);
		try {
			// The new worker creates its handler and sets its active flag only inside run, so
			// audio fed before that thread gets going is dropped by feedInnerAudioData.
			new Thread(mainProcess, "mpthread").start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知工作线程退出，并释放引用。
	 */
	public synchronized void destroy() {
		if (mainProcess != null && mainProcess.getLocalHandler() != null && mainProcess.isActive()) {
			// Pending audio and result messages are removed first, so MSG_QUIT is the next message
			// the worker handles.
			mainProcess.getLocalHandler().removeCallbacksAndMessages(null);
			mainProcess.getLocalHandler().obtainMessage(MainProcess.MSG_QUIT).sendToTarget();
		}
		mainProcess = null;
		handler = null;
		// With the listener cleared, any result the worker still delivers is only logged.
		recognizingListener = null;
	}

	/**
	 * 把录音数据转发给工作线程。
	 */
	public synchronized void feedInnerAudioData(short[] data, int sn) {
		if (data == null || data.length == 0) {
			return;
		}
		if (mainProcess == null || mainProcess.getLocalHandler() == null || !mainProcess.isActive()) {
			LogUtil.loge("CoreControl # feedInnerAudioData returns cause mp == null || mp.getmLocalHandler() == null ||  mp.isThreadRunning() == false");
			return;
		}

		LogUtil.log(String.format("CoreControl#feedInnerAudioData, innerSn:%d, len:%d", sn, data != null ? data.length : 0));

		// sn travels in arg1 and the array itself in obj, so the caller must not overwrite the
		// array after feeding it.
		mainProcess.getLocalHandler().obtainMessage(MainProcess.MSG_RECEIVE_RAW_VOICE, sn, -1, data).sendToTarget();
	}
}
