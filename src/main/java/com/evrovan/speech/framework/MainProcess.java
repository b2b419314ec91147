/*
 * Runs one recognition session on its own thread: run prepares a Looper, creates localHandler,
 * hands it to CoreControl and the AudioPreprocessTask, and posts MSG_START, after which
 * handleMessage2 handles every message on that thread. Raw PCM from CoreControl is forwarded to
 * the handler registered with setListenerHandler. Byte data arriving as MSG_RECEIVE_SPEEX_VOICE is
 * cut into fixed-size packets, and each packet is sent by an HttpRequestTask on an eight-thread
 * pool. Partial results go straight to CoreControl's listener; a final result, an error or a quiet
 * quit notifies the listener and then posts MSG_QUIT, which stops the pool and the Looper.
 */
package com.evrovan.speech.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.evrovan.speech.core.AudioPreprocessTask;
import com.evrovan.speech.core.HttpRequestTask;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.utils.DeviceInfo2;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.wakeup.WakeUpManager;
import com.sohu.inputmethod.voice.encrypt.EncryptIMEInterface;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音服务的核心对象，管理语音识别服务的各个计算模块。
 * <p>
 * 该对象初始化了语音识别服务的核心计算对象，包括线程池，分包对象
 * {@link AudioPreprocessTask}和网络上行下行计算对象 {@link HttpRequestTask}。
 * </p>
 */
public class MainProcess implements Runnable {
	private Handler mListenerHandler = null;
	
	private ExecutorService executor = null;

	private CoreControl core = null;

	private int sequenceNumber = 0;

	private int state = 0;

	private int packetIndex = 0;

	/**
	 * running is cleared by cancel and by end of voice, and while it is false final results are
	 * dropped; active is true from run until MSG_QUIT and gates every message and every forward
	 * from CoreControl.
	 */
	private boolean running = false;
	private boolean active = false;
	/**
	 * Set once the end packet has been queued, or at end of voice; after that, raw and encoded
	 * audio are both dropped.
	 */
	private boolean rejectVoiceData = false;

	/** <b>用来编解码签名的标准编码对象</b> */
	private EncryptIMEInterface encryptor = null;
	private byte[] encryptBuffer = new byte[1025];
	private String sessionId;

	private String appId = "";
	private String accessKey = "";
	/** 加密后的设备信息签名 */
	private String encryptedSign;
	/** 城市编码，默认为北京 */
	private String cityName = "北京市";
	private String cityCode = "北京市";
	/**
	 * Together these cap a session: every size setPacketSize accepts keeps packetSize times
	 * maxPackets at 180000 bytes, for example 3000 × 60, 1500 × 120 or 600 × 300.
	 */
	private final int defaultPacketSize = 3000;
	private final int defaultMaxPackets = 60;
	/** 设备信息 */
	private String deviceInfo;

	/** 最近一次处理的部分结果的序号 */
	private int mostRecentSn = 1;

	private int packetSize = 3000;
	private int maxPackets = 60;
	private int enabledFlag = 1;
	private Context context;
	private AudioPreprocessTask worker;
	private int sampleRate;
	private int speexQuality;
	private String appKey;
	private String scene;
	private int recognitionMode;
	
	private boolean punctuation;
	
	private boolean wakeUpEnabled;
	
	private String sessionTimestamp;
	
	/**
	 * bufferedAudio holds the bytes of a packet not yet filled between handleSpeexData calls, and
	 * bufferedBytes, their count, never exceeds packetSize.
	 */
	private int bufferedBytes;
	private byte[] bufferedAudio;
	private SogouAsrSemEngine engine;
	private String extraInfo;

	public MainProcess(String appId, String accessKey, CoreControl core,
			Context context, boolean enabled, String cityName, String cityCode,
			int sampleRate, int speexQuality, SogouAsrSemEngine engine, String appKey, String scene, int recognitionMode,
					   int maxLength, String extraInfo, boolean wakeUpEnabled, boolean punctuation) {
		this.appId = appId;
		this.accessKey = accessKey;
		this.core = core;
		this.context = context;
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.sampleRate = sampleRate;
		this.speexQuality = speexQuality;
		this.sequenceNumber = 0x01;
		this.mostRecentSn = 1;
		this.enabledFlag = enabled ? 1 : 0;
		this.appKey = appKey;
		this.scene = scene;
		this.recognitionMode = recognitionMode;
		this.punctuation = punctuation;
		// Zero keeps the 3000-byte default; an unsupported size makes setPacketSize return -1,
		// which is ignored here, so the defaults remain.
		if (maxLength != 0) {
			setPacketSize(maxLength);
		}
		this.wakeUpEnabled = wakeUpEnabled;
		initWorkers();
		this.sessionTimestamp = String.valueOf(System.currentTimeMillis());
		this.bufferedBytes = 0;
		// Allocated after setPacketSize, so the carry-over buffer matches the chosen packet size.
		this.bufferedAudio = new byte[packetSize];
		Arrays.fill(this.bufferedAudio, (byte) 0);
		packetCount = 0;
		active = false;
		this.packetIndex = 0;
	
		this.deviceInfo = DeviceInfo2.init(this.context, (TelephonyManager) this.context.getSystemService("phone"));
		encryptor = EncryptIMEInterface.getInterface();
	
		this.engine = engine;
		this.extraInfo = extraInfo;
	}

	/**
	 * <b>获取城市名字</b>
	 * */
	public String getCityName() {
		return this.cityName;
	}

	/**
	 * <b>获取城市代号</b>
	 * 
	 * @see MainProcess#cityCode
	 * */
	public String getCityCode() {
		return this.cityCode;
	}

	public String getSessionId()
	{
		return sessionId;
	}
	
	/**
	 * 获取线程所处的状态
	 * */
	public int getState()
	{
		return state;
	}
	
	public synchronized int getSequenceNumber()
	{
		return sequenceNumber;
	}

	public synchronized void setSequenceNumber(int enabledFlag) {
		this.sequenceNumber = enabledFlag;
	}

	public int getEnabledFlag()
	{
		return enabledFlag;
	}
	
	/**
	 * 创建音频预处理任务和网络请求线程池
	 * */
	private void initWorkers() {
		// The preprocessing task is only constructed here and is started later by
		// startSpeexThread; the pool lets several packet requests be in flight at once.
		worker = new AudioPreprocessTask(this, engine);

		executor = Executors.newFixedThreadPool(8);
	}

	/**
	 * 释放预处理任务、线程池和加密对象
	 * */
	private void destroy() {
		LogUtil.log("MainProcess#destroy()");
		
		if(worker != null) {
			sendEndOfVoice();
			worker = null;
		}

		if (executor != null) {
			// shutdownNow interrupts running packet requests and discards queued ones, so results
			// still outstanding are lost.
			executor.shutdownNow();
			executor = null;
		}

		if (encryptor != null)
			encryptor.destroy();
	}

	private Handler localHandler;
	public Handler getLocalHandler() {
		return localHandler;
	}

	@Override
	public void run() {
		running = true;
		active = true;
		// The Looper must be prepared on this thread before the Handler is created; until then
		// getLocalHandler returns null and CoreControl drops its calls.
		Looper.prepare();
		localHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				try {
					// Exceptions from any handler are printed and swallowed, so one bad message
					// does not stop the loop.
					handleMessage2(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		core.setHandler(localHandler);
		// The preprocessing task gets the same handler so that it can post messages back to this
		// thread.
		worker.setWorkHandler(localHandler);
		
		localHandler.obtainMessage(MSG_START).sendToTarget();
		// Blocks, handling messages, until MSG_QUIT quits the Looper; run then returns and the
		// thread ends.
		Looper.loop();
	}
	
	private void handleMessage2(Message msg) {
		// Once MSG_QUIT has been handled, every remaining message is ignored.
		if (!active) {
			return;
		}
		
		switch (msg.what) {
		case MSG_START:
			handleStart();
			break;
		case MSG_CANCEL_LISTENING:
			handleCancelListen();
			break;
		case MSG_RECEIVE_RAW_VOICE:
			if(rejectVoiceData) {
				LogUtil.loge("MainProcess # receeive msg MSG_RECEIVE_RAW_VOICE, rejectVoiceSpeexData is true, return directly!");
				break;
			}
			if (msg.obj != null) {
				sendRawVoice(msg.arg1, (short[])msg.obj);
			}
			
			break;
		case MSG_RECEIVE_SPEEX_VOICE:

			byte[] speexData = (byte[]) msg.obj;
			if (speexData == null) {
				return;
			}
			handleSpeexData(msg.arg1, speexData);
			break;
		case MSG_RECEIVE_RESULTS:
			// Final results that arrive after cancel or end of voice has cleared running are
			// dropped.
			if (!running) {
				return;
			}
			handleReceiveResults(msg.arg1, (SpeechSemResult) msg.obj);
			break;
		case MSG_RECEIVE_PART_RESULTS:
			handleReceivePartResults(msg.arg1, (SpeechSemResult) msg.obj);
			break;
		case MSG_RECEVIE_ERROR:
			handleError(msg.arg1, (String) msg.obj);
			break;
		case MSG_QUIT:
			LogUtil.log("MainProcess# receive MSG_QUIT");
			// active is cleared before destroy so that messages still queued are ignored.
			active = false;
			destroy();
			Looper.myLooper().quit();
			break;
		case MSG_QUIT_QUIETLY:
			handleQuitQuietly(msg.arg1);
			break;
		default:
			break;
		}
	}

	/**
	 * 确保工作对象已创建，并启动预处理线程
	 * */
	private void ensureStarted() {
		if (worker == null || executor == null) {
			initWorkers();
		}
		startSpeexThread();
	}

	/**
	 * 停止接收音频，并通知监听线程结束。
	 */
	private void sendEndOfVoice() {
		// Both flags are set even when no listener handler exists, so later audio and final
		// results are dropped either way.
		rejectVoiceData = true;
		running = false;
		
		// Queued audio (what 0, the code sendRawVoice posts) is dropped before what 1 is posted.
		// This needs a non-null worker, which destroy checks first.
		if (mListenerHandler != null
				&& worker.isRunning()) {
			mListenerHandler
					.removeMessages(0);
			if (!mListenerHandler
					.hasMessages(0)) {
				mListenerHandler
						.obtainMessage(1)
						.sendToTarget();
			}
		}
	}

	private void startSpeexThread() {
		Thread t = new Thread(worker, "speexthread");
		t.start();
	}

	public void setListenerHandler(Handler handler) {
		this.mListenerHandler = handler;
	}
	
	public boolean isActive() {
		return active;
	}

	private void handleStart() {
		ensureStarted();
	}

	private void handleCancelListen() {
		LogUtil.log("MainProcess#handleCancelListen()");
		
		running = false;
		localHandler.removeMessages(MSG_RECEIVE_RESULTS);
		localHandler.obtainMessage(MSG_QUIT).sendToTarget();
	}

	private int packetCount = 0;

	private void sendRawVoice(int sn, short[] data) {
		// Raw audio is dropped when no listener handler has been registered or the preprocessing
		// task is not running.
		if (mListenerHandler != null && worker.isRunning()) {
			Message msg = mListenerHandler
					.obtainMessage(0);
			if(engine != null && engine.isVoiceEnd()) {
				// When the engine reports that the voice has ended, a positive sn is negated to
				// mark the last chunk, so 7 becomes -7; zero and negative values pass unchanged.
				msg.arg1 = sn > 0 ? -sn : sn;
			}
			else {
				msg.arg1 = sn;
			}

			msg.obj = data;
			msg.sendToTarget();
		}
	}

	private void handleSpeexData(int sn, byte[] data) {
		if (rejectVoiceData) {
			return;
		}
		int byteForSend = 0;
		
		// Each pass sends one full packet built from the carried bytes plus fresh ones. With
		// packetSize 3000, 1000 carried bytes and 5500 new ones, the first packet is the 1000
		// carried bytes plus data[0..2000), the second is data[2000..5000), and the last 500 bytes
		// are carried over, or sent as the tail when sn is negative.
		while (data.length + bufferedBytes - byteForSend >= packetSize) {
			packetCount++;

			// At most maxPackets - 1 full packets leave this loop; the counter is restored, and
			// the rest of the data falls through to the tail code.
			if (packetCount > maxPackets - 1) {
				packetCount--;
				break;	
			}
			
			// the last allowed packet is sent as the tail packet
			if (packetCount == maxPackets - 1 && sn > 0) {
				sn = -sn;
			}
			
			// A negative sn ends the session here only when this packet uses up exactly the
			// remaining data; no tail then remains, and the request index is negated.
			boolean isEnded = sn < 0
							&& data.length + bufferedBytes - byteForSend == packetSize;

			if (isEnded) {
				rejectVoiceData = true;
			}
			
			byte[] toSend = new byte[packetSize];

			System.arraycopy(bufferedAudio, 0, toSend, 0, bufferedBytes); //copy the tail of last packet
			System.arraycopy(data, byteForSend, toSend, bufferedBytes, packetSize - bufferedBytes);
			
			// All packets of a session share sessionTimestamp, the index is packetCount, and the
			// wake-up keyword is sent only when wake-up is enabled.
			HttpRequestTask requestTask = new HttpRequestTask(appId, accessKey, appKey, sessionTimestamp, isEnded ? -packetCount : packetCount, packetSize, toSend, false, this,
					0, sampleRate, speexQuality, cityCode, scene, recognitionMode, wakeUpEnabled ? WakeUpManager.getInstance(context).getKeyWord() : "", punctuation);
			executor.execute(requestTask);

			byteForSend += packetSize - bufferedBytes;
			bufferedBytes = 0;
		}
		
		/*
		 * Tail part of the audio: buffer the remaining bytes, and send them with a negative sn when the audio ends.
		 */
		int remaining = Math.min(data.length - byteForSend, packetSize - bufferedBytes);
		// remaining is capped by the free buffer space, so after a maxPackets break any data
		// beyond one packet is discarded.
		System.arraycopy(data, byteForSend, bufferedAudio, bufferedBytes, remaining); //copy remaining bytes
		bufferedBytes = bufferedBytes + remaining;
		
		// A negative sn flushes the carried bytes as a shorter final packet. With 3000/60, if the
		// 59th packet was marked but not exact, the loop breaks at packetCount 59 and the tail
		// becomes index -60, giving 60 requests.
		if (bufferedBytes != 0 && sn < 0) {
			rejectVoiceData = true;
			if (bufferedBytes > packetSize) {
				bufferedBytes = packetSize;
			}
			
			byte[] toSend = new byte[bufferedBytes];
			System.arraycopy(bufferedAudio, 0, toSend, 0, bufferedBytes); //copy the tail of last packet
			if (packetCount <= maxPackets - 1) {
				packetCount++;
			}
			HttpRequestTask requestTask = new HttpRequestTask(appId, accessKey, appKey, sessionTimestamp, -packetCount, bufferedBytes, toSend, false, this,
					0, sampleRate, speexQuality, cityCode, scene, recognitionMode, wakeUpEnabled ? WakeUpManager.getInstance(context).getKeyWord() : "", punctuation);
			executor.execute(requestTask);
			bufferedBytes = 0;
		}
	}
 
	private void handleReceiveResults(int sn, SpeechSemResult results) {
		LogUtil.log("sn:" + sn + ",MainProcess # handleReceiveResults");
		
		if (core.getRecognizingListener() != null) {
			core.getRecognizingListener().onOnlineAsrSemResult(results);
		} else {
			LogUtil.loge("mCore.getRecognizingListener() == null,  cannot handle handleReceivePartResults");
		}
		
		// A final result ends the session, so the worker quits right after the listener call.
		localHandler.obtainMessage(MSG_QUIT).sendToTarget();
	}
	
	private void handleError(int errCode, String desc) {
		LogUtil.log("MainProcess#handleError, errorCode:" + errCode);
		if (core.getRecognizingListener() != null) {
			core.getRecognizingListener().onOnlineAsrSemError(new SpeechError(errCode, desc));
		} else {
			LogUtil.loge("MainProcess # handleError():" + errCode + ", mCore.getRecognizingListener() is empty");
		}
		localHandler.obtainMessage(MSG_QUIT).sendToTarget();
	}
	
	private synchronized void handleReceivePartResults(int sn, SpeechSemResult results) {
		LogUtil.log("sn:" + sn + ",MainProcess # handleReceivePartResults");
		// Partial results are forwarded only in nondecreasing sn order: after sn 5, a late sn 3 is
		// dropped while another sn 5 passes.
		if (sn < mostRecentSn) {
			LogUtil.loge("sn:" + sn + "< mostRecentSn:"+mostRecentSn +", discard part result");
			return;
		}
		mostRecentSn = sn;

		if (core.getRecognizingListener() != null) {
			core.getRecognizingListener().onOnlineAsrPartResult(results);
		} else {
			LogUtil.loge("mCore.getRecognizingListener() == null,  cannot handle handleReceivePartResults");
		}
	}

	private void handleQuitQuietly(int innerSn) {
		LogUtil.log("MainProcess#handleQuitQuietly , errorcode:"+innerSn);
		if (core.getRecognizingListener() != null) {
			// innerSn is only logged; the listener gets error -105 whatever its value, and the
			// worker then quits.
			core.getRecognizingListener().onOnlineAsrSemError(new SpeechError(-105, "last packet has no result"));
		}
		localHandler.obtainMessage(MSG_QUIT).sendToTarget();
	}
	
	/**
	 * 用时间标签加密设备信息
	 * */
	public void encryptSign(String sessionTimestamp) {

		String combined = deviceInfo + "&" + sessionTimestamp;
		// The returned count is used as the length of the sign text taken from encryptBuffer.
		int plainSize = encryptor.encryptSource(combined.getBytes(), encryptBuffer);
		encryptedSign = new String(encryptBuffer).substring(0, plainSize);
	}

	/**
	 * 用时间标签重新加密设备信息
	 * 
	 * @return 返回最新的加密设备信息
	 * */
	public synchronized String getEncryptedSign(String sessionTimestamp) {
		// Synchronized so that callers through this method do not overwrite the shared
		// encryptBuffer and encryptedSign while another caller reads them.
		encryptSign(sessionTimestamp);
		return encryptedSign;
	}

	public int getReadTimeout() {
		return engine.getReadTimeout();
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * 设置分包大小
	 * @param size
	 * @return 0表示设置成功，-1表示不支持该大小
	 */
	public int setPacketSize(int size) {
		if (size == 900) {
			packetSize = size;
			maxPackets = 200;
		}
		else if (size == 600) {
			packetSize = size;
			maxPackets = 300;
		}
		else if (size > defaultPacketSize || size < 300 || defaultPacketSize % size != 0) {
			return -1;
		}
		else {
			packetSize = size;
			maxPackets = (defaultPacketSize / packetSize) * defaultMaxPackets;
		}
		return 0;
	}
	
	public void onStop() {
	}

	/**
	 * These codes address localHandler; the codes 0 and 1 posted to mListenerHandler belong to a
	 * different handler.
	 */
	static final int MSG_START = 0;
	static final int MSG_CANCEL_LISTENING = 3;
	static final int MSG_RECEIVE_RAW_VOICE = 4;
	static final int MSG_RECEIVE_SPEEX_VOICE = 5;
	static final int MSG_RECEIVE_RESULTS = 6;
	static final int MSG_RECEVIE_ERROR = 7;
	static final int MSG_QUIT = 8;
	static final int MSG_RECEIVE_PART_RESULTS = 9;
	static final int MSG_QUIT_QUIETLY = 10;

}
