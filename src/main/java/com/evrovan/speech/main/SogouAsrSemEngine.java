/*
 * Runs one speech-recognition session. It builds an audio source (microphone, caller-fed queue or
 * file), optional echo cancellation, voice-activity detection (VAD) and keyword wake-up, then
 * picks one recognizer by mode and relays its results and errors to a user listener. Public start,
 * stop and destroy calls only post messages to a private handler thread, which does the real work
 * one message at a time. Capture and echo callbacks post raw packets there; each gets volume and
 * wake-up checks, then goes to the VAD thread or straight on, and processed packets return to be
 * fed to the recognizer. A negative sequence number marks the final packet.
 */
package com.evrovan.speech.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.speech.echo.listener.AecListener;
import com.evrovan.speech.echo.AecProcessor;
import com.evrovan.speech.audio.callback.AudioListener;
import com.evrovan.speech.audio.capture.AudioCapture;
import com.evrovan.speech.audio.source.AudioSource;
import com.evrovan.speech.audio.source.AudioRecordSource;
import com.evrovan.speech.audio.source.FileAudioSource;
import com.evrovan.speech.audio.source.QueueAudioSource;
import com.evrovan.speech.core.NetworkInfoHelper;
import com.evrovan.speech.vad.VadTask;
import com.evrovan.speech.vad.WavVadDetector;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.listener.RecognitionListener;
import com.evrovan.speech.main.engine.ButterflyOfflineEngine;
import com.evrovan.speech.main.engine.CombinedSemEngine;
import com.evrovan.speech.main.engine.OfflineAsrEngine;
import com.evrovan.speech.main.engine.OnlineAsrWrapper;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.AudioSaver;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.SogouSpeechUUID;
import com.evrovan.speech.wakeup.WakeUpManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class SogouAsrSemEngine implements RecognitionListener {
    final String engineName = "SogouAsrSemEngine";
    SpeechUserListener speechListener;
    private Context context;
    /**
     * True from construction until innerDestroy. While it is false, dispatchMessage drops every
     * message and the audio callbacks stop posting packets.
     */
    private boolean engineActive;

    RecognitionEngine asrProcessor;

    VadTask vadTask;

    AudioCapture audioPipeline;
    AudioSource audioSource;
    boolean audioStarted = false;

    private int needSemantics;
    private int clearHistory;
    private boolean autoStop;
    private String cityName;
    private String lastIntent;
    private String netType;
    /**
     * Chosen by setReadTimeout from the network category found at construction, and exposed
     * through getReadTimeout.
     */
    private int readTimeout;
    /**
     * Set to 16000 in initDeviceInfo before the VAD task is built with it. It stays 0 when the
     * context is null.
     */
    private int sampleRate;
    private String imeiNo;
    private String startTime;

    /**
     * Set by stopRecord. After that, forwarded packets get a negative sequence number, byte input
     * to feedExAudio is ignored, and echo-cancelled packets are no longer posted.
     */
    private boolean voiceEnded;
    private boolean destroyed;
    private boolean needWakeUp;
    /**
     * Set when a raw packet is handled after voiceEnded. From then on dispatchMessage drops all
     * raw-voice messages, so only the first late packet still goes through, carrying a negative
     * sequence.
     */
    private boolean rejectVoiceRawData;
    private boolean rejectVoiceSpeexData;

    private boolean needAec;
    private boolean isLeftMic;
    private int externalBufSize;
    private boolean saveAudioFile;
    private boolean needVad;

    private boolean enableNameMatching;

    String packageName;
    String accessKey;
    String appId;

    /**
     * Derived from the builder's send-packet mode by setPacketInterval and passed to the
     * recognizer. It stays 0 for a mode outside 1 to 5.
     */
    private int packetInterval;
    /**
     * Makes innerStopListening run once: it is set at the end of the first call, and every later
     * call returns at once.
     */
    boolean stoppedByOther = false;

    private HandlerThread handlerThread;
    SogouAsrSemHandler asrSemHandler;
    /**
     * Supplied from outside through setmVadTaskHandler. Until then, handleRawData drops the
     * packets meant for the VAD.
     */
    Handler vadTaskHandler;

    /**
     * Shared by all instances, so each engine takes the next id, starting at 0. The id keys the
     * audio saver's session.
     */
    static AtomicLong sessionCounter = new AtomicLong();
    long sessionId;

    private boolean initFlag = false;

    int onlineModelMode;
    AsrMode asrMode;

    private String offlineModelFilePath;
    List<String> offlineAsrLabels;
    List<String[]> offlineNames;
    boolean rebuildOfflineModel;

    private boolean externalAudio;

    AudioSourceType audioSourceType;

    String audioFilePath;

    int micThreshold;

    int wakeupLevel;
    /**
     * errorSent and resultSent are only ever set to true. A listener therefore sees at most one of
     * onError and onResult over the engine's life, and after an error startListening does nothing.
     */
    private boolean errorSent = false;
    private boolean resultSent = false;
    WakeUpManager wakeUpManager;

    public static final int MSG_BEGIN_OF_SPEECH = 2;
    public static final int MSG_READY_FOR_SPEECH = 1;
    public static final int MSG_ERROR = 3;
    public static final int MSG_RECEIVE_RAW_VOICE = 4;
    public static final int MSG_RECEIVE_VAD_PROCESSED_DATA = 5;
    public static final int MSG_ON_AEC_END = 6;
    public static final int MSG_DESTROY_ENGINE = 7;
    public static final int MSG_STOP_ENGINE = 8;
    public static final int MSG_START_ENGINE = 9;
    AecProcessor aecProcessor;
    /**
     * Attached to capture only when echo cancellation is off. Its callbacks are turned into
     * handler messages so that processing happens on the handler thread.
     */
    private AudioListener audioListener = new AudioListener() {
        @Override
        public void onAudioBegin() {
            notifyReadyForSpeech();
        }

        @Override
        public void onAudioDataReceived(int sequence, short[] data) {
            // The field is read into a local once, so a destroy that clears it between the check
            // and the send cannot break the send.
            SogouAsrSemHandler h = asrSemHandler;
            if(engineActive && h!=null){
                h.obtainMessage(MSG_RECEIVE_RAW_VOICE, sequence, sequence, data).sendToTarget();
            }
        }

        @Override
        public void onAudioEnd() {
            if (speechListener != null) {
                speechListener.onAudioRecordReleased();
            }
            // A natural end of audio, such as a file running out, stops the session unless a stop
            // has already marked voice as ended.
            if (!voiceEnded) {
                stopListening();
            }
        }

        @Override
        public void onAudioError(int errCode, String message) {
            // Errors are posted so that reportGlobalError runs on the handler thread.
            if (asrSemHandler != null) {
                asrSemHandler.obtainMessage(MSG_ERROR, errCode, errCode, message).sendToTarget();
            }
        }

        @Override
        public void onAudioPause() {

        }

        @Override
        public void onAudioResume() {

        }
    };

    /**
     * Used when echo cancellation is on. The echo processor sits between capture and this engine,
     * so raw packets reach the handler only through this listener.
     */
    private AecListener aecListener = new AecListener() {
        @Override
        public void onError(int errCode) {
            if (asrSemHandler != null) {
                asrSemHandler.obtainMessage(MSG_ERROR, errCode, errCode, "").sendToTarget();
            }
        }

        @Override
        public void onAecAudioDataReceived(int seq, short[] data) {
            SogouAsrSemHandler h = asrSemHandler;
            // Also checks voiceEnded, so packets the processor still emits after a stop are not
            // posted.
            if (engineActive && !voiceEnded && h != null) {
                h.obtainMessage(MSG_RECEIVE_RAW_VOICE, seq, seq, data).sendToTarget();
            }
        }

        @Override
        public void onVoiceEnded() {
            if (asrSemHandler != null) {
                // The processor's own end of voice takes the same stop path as a user stop, via
                // innerStopListening.
                asrSemHandler.obtainMessage(MSG_ON_AEC_END).sendToTarget();
            }
        }
    };

    /**
     * Collects settings with defaults. build hands the whole builder to the engine constructor,
     * which copies the fields it needs.
     */
    public static class Builder {
        private boolean isAutoStop = true;
        private final SpeechUserListener listener;
        private final Context context;
        /**
         * The begin and end wait times go to the VAD detector's class-level setters in the
         * constructor; that detector defines their units.
         */
        private double maxBeginWaitTime = 5;
        private double maxEndWaitTime = 1;

        private int clearHistory = 0;
        private int needSemantics = 0;

        private boolean useExAudio = false;
        private int externalBufSize = 1024;

        private String CityName = "北京市";
        private double longitude = 116.46;
        private double latitude = 39.92;
        /**
         * 2 maps to ONLINE in setAsrMode. Values other than 1, 2, 3 and 100 fall back to 1.
         */
        private int asrmode = 2;    // default online;

        private String lastIntent = "";

        private int httpPacketSize = 1500;
        private int onlineModelMode = 0;
        private boolean needWakeUp = false;

        private boolean needAec = false;
        private boolean isLeftMic = false;
        private boolean saveAudioFile = false;

        /**
         * Mode 1 gives a packet interval of 1500 through setPacketInterval.
         */
        private int sendPacketMode = 1;

        private List<String> offlineAsrLabels;
        private List<String[]> offlineNames;
        private boolean rebuildOfflineModel = false;

        /**
         * Passed to the VAD detector as its energy threshold.
         */
        private float dbPower = 55.0f;
        private AudioSourceType audioSourceType = AudioSourceType.MIC;
        private String audioFilePath = "";

        private int micThreshold = 40;
        private int wakeupLevel = 1;
        private boolean needVad = true;
        private boolean enableNameMatching = false;
        /**
         * Read only when the mode is 3, by the engine built for OFFLINE_BUTTERFLY.
         */
        private String offlineModelFilePath = "/sdcard/sogou/download/butterfly_model.awb";


        public Builder(Context context, SpeechUserListener listener) {
            this.listener = listener;
            this.context = context;
        }

        /**
         * autoStop is passed to the echo processor and exposed by isAutoStop. The wait times reach
         * the VAD detector whether or not autoStop is set.
         */
        public Builder isAutoStop(boolean autoStop, double maxBeginWaitTime, double maxEndWaitTime) {
            this.isAutoStop = autoStop;
            this.maxBeginWaitTime = maxBeginWaitTime;
            this.maxEndWaitTime = maxEndWaitTime;
            return this;
        }

        public Builder clearHistory(int isYes) {
            this.clearHistory = isYes;
            return this;
        }

        public Builder needSemantics(int needSemantics) {
            this.needSemantics = needSemantics;
            return this;
        }

        public Builder city(String locationCity) {
            this.CityName = locationCity;
            return this;
        }

        public Builder longitudeAndLatitude(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
            return this;
        }

        public Builder asrMode(int mode) {
            this.asrmode = mode;
            return this;
        }

        public Builder lastIntent(String lastIntent) {
            this.lastIntent = lastIntent;
            return this;
        }

        public Builder setOnlineAsrModel(int mode) {
            this.onlineModelMode = mode;
            return this;
        }

        public Builder needWakeUp(boolean needWakeUp){
            this.needWakeUp = needWakeUp;
            return this;
        }

        /**
         * Turning on AEC also switches microphone capture to stereo. isLeftMic is passed to the
         * echo processor.
         */
        public Builder needAEC(boolean aec, boolean isLeftMic) {
            this.needAec = aec;
            this.isLeftMic = isLeftMic;
            return this;
        }

        private Builder setHttpPacketSize(int size) {
            httpPacketSize = size;
            return this;
        }

        public Builder saveAudioFile(boolean save) {
            saveAudioFile = save;
            return this;
        }

        public Builder setSendPacketMode(int mode) {
            sendPacketMode = mode;
            return this;
        }

        /**
         * skillNames are normalized in the constructor, while asrWords are passed on as given.
         */
        public Builder setOfflineWords(List<String> asrWords, List<String[]> skillNames) {
            offlineAsrLabels = asrWords;
            offlineNames = skillNames;
            return this;
        }

        public Builder rebuildOfflineAsrModel(boolean rebuild) {
            rebuildOfflineModel = rebuild;
            return this;
        }

        public Builder setDBPower(float DBPower) {
            this.dbPower = DBPower;
            return this;
        }

        /**
         * bufSize is used only for EXTERNAL, as the queue size, and audioFilePath only for FILE.
         */
        public Builder setAudioSourceType(AudioSourceType audioSourceType, int bufSize, String audioFilePath) {
            this.audioSourceType = audioSourceType;
            this.externalBufSize = bufSize;
            this.audioFilePath = audioFilePath;
            return this;
        }

        public Builder setMicThreshold(int mic) {
            micThreshold = mic;
            return this;
        }

        public Builder setWakeUpLevel(int level) {
            wakeupLevel = level;
            return this;
        }

        /**
         * With VAD off, raw packets skip the VAD thread and go straight to the recognizer as
         * processed data.
         */
        public Builder needVad(boolean needVad) {
            this.needVad = needVad;
            return this;
        }

        public Builder enableNameMatching(boolean enable) {
            this.enableNameMatching = enable;
            return this;
        }

        public Builder setOfflineModelFile(String offlineModelFilePath) {
            this.offlineModelFilePath = offlineModelFilePath;
            return this;
        }

        public SogouAsrSemEngine build() {
            return new SogouAsrSemEngine(this);
        }

        private void checkModeRange(int level) throws IllegalArgumentException {
            if (level < 0 || level > 1) {
                throw new IllegalArgumentException("illegal model asrMode:" + level);
            }
        }
    }

    /**
     * @param builder builder의 field초기화를 진행
     */
    public SogouAsrSemEngine(Builder builder) {
        speechListener = builder.listener;
        context = builder.context;
        autoStop = builder.isAutoStop;
        clearHistory = builder.clearHistory;
        needSemantics = builder.needSemantics;
        needWakeUp = builder.needWakeUp;
        needAec = builder.needAec;
        cityName = builder.CityName;
        lastIntent = builder.lastIntent;
        onlineModelMode = builder.onlineModelMode;
        isLeftMic = builder.isLeftMic;
        externalBufSize = builder.externalBufSize;
        saveAudioFile = builder.saveAudioFile;
        offlineAsrLabels = builder.offlineAsrLabels;
        offlineNames = builder.offlineNames;
        rebuildOfflineModel = builder.rebuildOfflineModel;
        audioSourceType = builder.audioSourceType;
        audioFilePath = builder.audioFilePath;
        micThreshold = builder.micThreshold;
        wakeupLevel = builder.wakeupLevel;
        needVad = builder.needVad;
        enableNameMatching = builder.enableNameMatching;
        // The id must exist before initAudioLog starts the saver session under it.
        sessionId = sessionCounter.getAndIncrement();
        offlineModelFilePath = builder.offlineModelFilePath;

        setPacketInterval(builder.sendPacketMode);
        initAudioLog(context, saveAudioFile, sessionId);
        // Must run before the VAD task is built, because it sets sampleRate, and before metadata
        // is read.
        initDeviceInfo(context);
        setAsrMode(builder.asrmode);

        // All message handling runs on this thread. The handler refers to the engine only weakly.
        handlerThread = new HandlerThread("SogouAsrSemEngine-Thread");
        handlerThread.start();
        asrSemHandler = new SogouAsrSemHandler(this, handlerThread.getLooper());
        engineActive = true;

        CustomizeSetting.setLatitude(builder.latitude);
        CustomizeSetting.setLongitude(builder.longitude);

        // These are class-level setters on the detector, not tied to this instance.
        WavVadDetector.setEnergyThreshold(builder.dbPower);
        WavVadDetector.setMaxBeginWaitTime(builder.maxBeginWaitTime);
        WavVadDetector.setEndWaitTime(builder.maxEndWaitTime);

        if (audioSourceType.equals(AudioSourceType.MIC)) {
            AudioRecordSource.AudioRecordSourceBuilder mic = new AudioRecordSource.AudioRecordSourceBuilder();
            // Echo cancellation needs two channels, so AEC mode records in stereo; otherwise
            // capture is mono.
            int channel = needAec ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;

            audioSource = mic.setChannelConfig(channel).build();
        } else if (audioSourceType.equals(AudioSourceType.EXTERNAL)) {
            audioSource = new QueueAudioSource(externalBufSize);
            externalAudio = true;
        } else {
            audioSource = new FileAudioSource(audioFilePath, 16000, 2);
        }

        audioPipeline = new AudioCapture(audioSource);
        // Exactly one listener is attached to capture: either the echo processor, whose output
        // returns through aecListener, or audioListener directly.
        if (needAec) {
            aecProcessor = new AecProcessor(aecListener, isLeftMic,autoStop);
            audioPipeline.addListener(aecProcessor);
        } else {
            audioPipeline.addListener(audioListener);
        }
        vadTask = new VadTask(this, sampleRate, externalAudio);

        // With wake-up, the echo processor starts paused and disabled, and the VAD is told speech
        // was already found. Until the wake-up, audio is gated only by the keyword check in
        // handleRawData.
        if (needWakeUp) {
            wakeUpManager = WakeUpManager.getInstance(context);
            boolean result = wakeUpManager.initKWS();
            // On failure the error is reported and the constructor returns before metadata is read
            // or any recognizer is built. asrProcessor then stays null, and startListening is
            // refused because errorSent is set.
            if(!result) {
                reportGlobalError(new SpeechError(-121, "WakeUpManager init failed"));
                return;
            }

            if(needAec) {
                aecProcessor.setPaused(true);
                aecProcessor.disableAec();

            }
            if (vadTask!=null) {
                vadTask.markSpeechFound();
            }
        }
        // Must run before prepareAsrSemProcess, which passes appId, accessKey and packageName on.
        // The names must also be normalized before they are handed over.
        readAppMetaData(context);
        normalizeOfflineNames();

        prepareAsrSemProcess(context, this, needSemantics, clearHistory, cityName, this,
                imeiNo, lastIntent, onlineModelMode, appId, accessKey, packetInterval, packageName,
                needWakeUp, rebuildOfflineModel, offlineAsrLabels, offlineNames, enableNameMatching, offlineModelFilePath);

        Log.e("CodeVersion", "CodeVersion:201901181340");
    }

    private void prepareAsrSemProcess(Context context, RecognitionListener listener, int needSemantics, int clearHistory,
                                      String cityName, SogouAsrSemEngine sessionEngine, String imeiNo, String lastIntent,
                                      int onlineModelMode, String appId, String accessKey, int packetInterval,
                                      String packageName, boolean needWakeUp, boolean rebuildOfflineModel, List<String> offlineAsrLabels,
                                      List<String[]> offlineNames, boolean enableNameMatching, String offlineModelFilePath) {
        LogUtil.log("SogouAsrSemEngine # prepareAsrSemProcess, rebuildOfflineModel:" + rebuildOfflineModel);
        // One recognizer is built from asrMode. The engine itself is passed both as the result
        // listener and as the session engine.
        if (asrMode == AsrMode.ONLINE_OFFLINE) {
            asrProcessor = new CombinedSemEngine(context, listener, needSemantics, clearHistory, cityName,
                    sessionEngine, imeiNo, lastIntent, onlineModelMode, appId, accessKey, packetInterval,
                    packageName, needWakeUp, rebuildOfflineModel, offlineAsrLabels, offlineNames, enableNameMatching);

        } else if (asrMode == AsrMode.ONLINE) {
            asrProcessor = new OnlineAsrWrapper(context, clearHistory, needSemantics, cityName, sessionEngine, imeiNo,
                    lastIntent, onlineModelMode, appId, accessKey, packetInterval, packageName, needWakeUp, listener, enableNameMatching);
        } else if (asrMode == AsrMode.OFFLINE){
            asrProcessor = new OfflineAsrEngine(context, rebuildOfflineModel, offlineAsrLabels, offlineNames, listener, needSemantics);
        } else if (asrMode == AsrMode.OFFLINE_BUTTERFLY) {
            LogUtil.log("xq", "OFFLINE_BUTTERFLY");
            asrProcessor = new ButterflyOfflineEngine(context, listener, offlineModelFilePath, offlineAsrLabels, offlineNames, needSemantics);
        }
    }

    /**
     * Rebuilds offlineNames so each name is normalized and empty results are dropped. A skill
     * whose names all normalize to empty keeps an empty array, so indexes stay aligned with the
     * input. Example: {"Hi, Tom!", "--"} becomes {"hitom"}.
     */
    private void normalizeOfflineNames() {
        if (offlineNames != null && offlineNames.size() != 0) {
            List<String[]> skillNamesList = new ArrayList<>();

            for (int i = 0; i < offlineNames.size(); ++i) {
                List<String> singleSkillNames = new ArrayList<>();
                String[] names = offlineNames.get(i);
                for (String name : names) {
                    // normalizeWord runs twice per name, once to test the result and once to store
                    // it.
                    if (TextUtils.isEmpty(normalizeWord(name))) {
                        continue;
                    }

                    singleSkillNames.add(normalizeWord(name));
                }
                skillNamesList.add(singleSkillNames.toArray(new String[singleSkillNames.size()]));
            }

            offlineNames = skillNamesList;
        }
    }

    /**
     * Removes every character outside ASCII digits, ASCII letters and the range U+4E00 to U+9FA5,
     * then trims and lower-cases the rest. If anything throws, it returns an empty string, which
     * the caller skips.
     */
    private String normalizeWord(String word) {
        String result = "";
        try {
            Pattern p = Pattern.compile("[^0-9a-zA-Z\u4E00-\u9FA5]");
            result = p.matcher(word).replaceAll("").trim().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initAudioLog(Context context, boolean saveAudioFile, long sessionId) {
        AudioSaver.startSession(context, saveAudioFile, sessionId);
    }

    /**
     * Maps send-packet modes to intervals: 1 to 1500, 2 to 300, 3 to 3000, 4 to 900 and 5 to 600.
     * Any other mode leaves the field unchanged.
     */
    private void setPacketInterval(int mode) {
        switch (mode) {
            case 1:
                packetInterval = 1500;
                break;
            case 2:
                packetInterval = 300;
                break;
            case 3:
                packetInterval = 3000;
                break;
            case 4:
                packetInterval = 900;
                break;
            case 5:
                packetInterval = 600;
                break;
        }
    }

    private void setAsrMode(int mode) {
        LogUtil.log("asrmode:" + mode);
        if (mode != 100 && mode != 1 && mode != 2 && mode != 3) {
            LogUtil.loge("illegal asr asrMode, use default online_offline asrMode");
            mode = 1;
        }

        // Example: asrMode(7) is logged as illegal, becomes 1 and selects ONLINE_OFFLINE, so the
        // combined recognizer is built.
        switch (mode) {
            case 1 :
                asrMode = AsrMode.ONLINE_OFFLINE;
                break;
            case 2:
                asrMode = AsrMode.ONLINE;
                break;
            case 3:
                asrMode = AsrMode.OFFLINE_BUTTERFLY;
                break;
            case 100:
                asrMode = AsrMode.OFFLINE;
                break;
        }
    }

    /**
     * Reads two application meta-data entries from the manifest. If the context, the app info or
     * the meta-data bundle is missing, or the package is not found, appId, accessKey and
     * packageName stay null and are still passed to the recognizer.
     */
    private void readAppMetaData(Context context) {
        if (context == null) {
            LogUtil.loge("SogouAsrSemEngine # context is null, cannot getApplicationMetaData");
            return ;
        }

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                LogUtil.loge("SogouAsrSemEngine # appInfo is null");
                return ;
            }
            Bundle applicationMetaData = appInfo.metaData;
            if (applicationMetaData == null) {
                LogUtil.loge("SogouAsrSemEngine # applicationMetaData is null");
                return ;
            }

            appId = applicationMetaData.getString("com.evrovan.speech.appid");
            accessKey = applicationMetaData.getString("com.evrovan.speech.accesskey");
            packageName = context.getPackageName();
            LogUtil.log(String.format("SogouAsrSemEngine # appid=%s, " +
                    "mPackageName:%s", appId, packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initDeviceInfo(Context context) {
            if (context == null) {
                return;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfoHelper networkInfoHelper = new NetworkInfoHelper(mTelephonyManager, connectivityManager, context);

            // The network name is stored in netType, and its category decides the read timeout.
            String tempNet = networkInfoHelper.getNetworkName();
            setNetType(tempNet);
            // Category 2 or 3 gives 9000, 0 gives 8000, and anything else gives 10000, through
            // setReadTimeout.
            int netSpeedCategory = networkInfoHelper.parseNetworkCategory(tempNet);
            setReadTimeout(netSpeedCategory);

            sampleRate = 16000;     // default sample rate;

            imeiNo = SogouSpeechUUID.id(context);
            startTime = String.valueOf(System.currentTimeMillis());
            LogUtil.log(String.format("startTime:%s, imeiNo:%s, sample rate:%d, readTimeout:%d",
                    startTime, imeiNo, sampleRate, readTimeout));
    }

    /**
     * Only posts a start message, so startup runs on the handler thread. It is refused once an
     * error has been reported.
     */
    public synchronized void startListening() {
        LogUtil.log("User call startListening");

        if (errorSent) {
            LogUtil.loge("StartListening failed. Engine has error");
            return;
        }

        if (asrSemHandler != null) {
            asrSemHandler.obtainMessage(MSG_START_ENGINE).sendToTarget();
        }
    }

    /**
     * Starts capture, runs the echo processor and the VAD task on new threads, then starts the
     * recognizer. Each call creates new threads.
     */
    public synchronized void innerStartListening() {
        LogUtil.log("innerStartListening");
        if (audioPipeline != null) {
            audioPipeline.start();
        }
        if (aecProcessor != null) {
            new Thread(aecProcessor, "aecthread").start();
        }
        if (vadTask != null) {
            new Thread(vadTask, "vadthread").start();
        }
        if (asrProcessor != null) {
            asrProcessor.start();
        }
    }

    /**
     * Posts the stop, so it runs after the audio packets already queued on the handler thread.
     */
    public void stopListening() {
        LogUtil.log("Call stopListening");
        if (asrSemHandler != null) {
            asrSemHandler.obtainMessage(MSG_STOP_ENGINE).sendToTarget();
        }
    }

    /**
     * Runs on the handler thread, triggered by a stop message or an AEC end.
     */
    public void innerStopListening() {
        LogUtil.log("innerStopListening");

        if (stoppedByOther) {
            LogUtil.loge("Has stop by other process");
            return;
        }

        // stopRecord sets voiceEnded first, so packets still queued are marked final or dropped
        // before the recognizer is stopped.
        stopRecord();
        if (asrProcessor != null) {
            if (speechListener!=null) {
                speechListener.onEndOfSpeech();
            }
            asrProcessor.stop();

            if (aecProcessor != null) {
                aecProcessor.stop();
                aecProcessor = null;

                // After echo cancellation stops, a final packet of 320 zero samples with sequence
                // -1 is posted; at 16000 samples per second that is 20 ms of silence. It is
                // skipped while wake-up is on but not yet awake. It reaches the recognizer through
                // the queue, after stop has been called on it.
                if (!needWakeUp || WakeUpManager.getInstance(context).isAwake()) {
                    short[] silentData = new short[320];
                    Message vadMessage = asrSemHandler.obtainMessage(MSG_RECEIVE_VAD_PROCESSED_DATA);
                    vadMessage.arg1 = -1;
                    vadMessage.obj = silentData;
                    vadMessage.sendToTarget();
                }

            }
        }
        stoppedByOther = true;
    }


    /**
     * Stops capture and cancels the recognizer on the caller's thread, without a message and
     * without calling onEndOfSpeech.
     */
    public void cancelListening() {
        stopRecord();
        if (asrProcessor != null) {
            asrProcessor.cancel();
        }
    }

    /**
     * The teardown runs on the handler thread. The handler field is then cleared and the thread
     * quits, so later calls post nothing.
     */
    public void destroy() {
        if (asrSemHandler != null) {
            asrSemHandler.obtainMessage(MSG_DESTROY_ENGINE).sendToTarget();
        }
    }

    /**
     * destroy only resets the keyword engine; this method releases it and must be called
     * separately.
     */
    public void destroyWakeupEngine() {
        if(wakeUpManager != null) {
            wakeUpManager.releaseKWS();
            wakeUpManager = null;
        }
    }

    /**
     * Runs on the handler thread for each raw packet. It saves the packet, reports it and its
     * volume, applies the wake-up gate and handles the AEC end marker. It then forwards the packet
     * to the VAD thread or, with VAD off, back as processed data.
     */
    private void handleRawData(int seq, short[] rawdata) {
        LogUtil.log(String.format(Locale.getDefault(),
                "sae handleReceiveRawData, sn:%d, rawdata.length:%d", seq, rawdata.length));

        AudioSaver.storeData(sessionId, "raw", rawdata);

        if (voiceEnded) {
            rejectVoiceRawData = true;
        }

        if (speechListener != null) {
            speechListener.onRawBufferReceived(rawdata);
            double volume = calculateVolume(rawdata);
            speechListener.onVolumeChanged(volume);
        }

        //if WakeUp check WakeStatus
        if (needWakeUp) {
            if (wakeUpManager != null && !wakeUpManager.isAwake()) {
                boolean keyWord = wakeUpManager.startRecognize(seq, rawdata);
                // While not awake, each packet goes to the keyword spotter. Unless a keyword is
                // found and the listener accepts it, the packet is dropped here.
                if (keyWord && speechListener != null &&
                        speechListener.onWakeUpSuccess(wakeUpManager.getKeyWord())) {
                    markWakeUpAwake();
                    // After the wake-up, the buffered audio held by the wake-up manager replaces
                    // this packet. Its sequence is 0, so it is not taken as final, and AEC is
                    // turned back on.
                    seq = 0;
                    rawdata = wakeUpManager.getPreVoiceData();
                    if(needAec && aecProcessor != null) {
                        aecProcessor.setPaused(false);
                        aecProcessor.enableAec();
                    }
                } else {
                    return;
                }
            }
        }

        // A negative sequence on the echo path means its stream has ended, so the stop path is
        // triggered instead of forwarding the packet.
        if(needAec && seq < 0 ){
            if(asrSemHandler != null) {
                asrSemHandler.obtainMessage(MSG_ON_AEC_END).sendToTarget();
                LogUtil.log("stop by aec");
                return;
            }
        }

        if (!needVad) {
            if (asrSemHandler != null) {
                Message vadMessage = asrSemHandler.obtainMessage(MSG_RECEIVE_VAD_PROCESSED_DATA);
                // Example: after a stop, packet 12 is sent as -12 so the recognizer knows it is
                // the last one; 0 and negative values pass unchanged.
                vadMessage.arg1 = ( seq > 0 && voiceEnded) ? -seq : seq;
                vadMessage.obj = rawdata;
                vadMessage.sendToTarget();
            }
            return;
        }

        // Packets are dropped with an error log until the VAD thread has supplied its handler and
        // is running.
        if (vadTaskHandler == null ||
                (vadTask == null || vadTask.isRunning() == false)
                ) {
            LogUtil.loge(String.format("sae  # mVadTaskHandler == null || !mVadTask.isThreadRunning()"));
            return;
        }

        Message vadMessage = vadTaskHandler.obtainMessage(0);
        // Uses the same sign rule as the no-VAD path, so the VAD learns which packet is final.
        if (seq > 0 && voiceEnded) vadMessage.arg1 = -seq;
        else vadMessage.arg1 = seq;

        vadMessage.obj = rawdata;
        vadMessage.sendToTarget();
    }

    /**
     * Runs on the handler thread. Once engineActive is false, every message is ignored, including
     * a second destroy.
     */
    private static void dispatchMessage(Message msg, SogouAsrSemEngine localEngineRef) {
        if (!localEngineRef.engineActive) {
            return;
        }

        switch (msg.what) {
            case MSG_RECEIVE_RAW_VOICE:

                if (localEngineRef.rejectVoiceRawData || localEngineRef.rejectVoiceSpeexData) {
                    LogUtil.log("SogouAsrSemEngine # receeive msg MSG_RECEIVE_RAW_VOICE, rejectVoiceRawData or rejectVoiceSpeexData is true, return directly!");
                    return;
                }

                if (msg.obj != null) {
                    localEngineRef.handleRawData(msg.arg1, (short[]) msg.obj);
                }
                break;
            case MSG_RECEIVE_VAD_PROCESSED_DATA:
                localEngineRef.handleVadData(msg.arg1, (short[]) msg.obj);
                break;
            case MSG_ERROR:
                localEngineRef.reportError(msg.arg1, (String) msg.obj);
                break;
            // The handler is cleared before the thread quits, so callbacks stop posting to it.
            case MSG_DESTROY_ENGINE:
                localEngineRef.innerDestroy();
                localEngineRef.asrSemHandler = null;
                localEngineRef.handlerThread.quit();
                break;
            case MSG_ON_AEC_END:
                localEngineRef.innerStopListening();
                break;
            case MSG_START_ENGINE:
                localEngineRef.innerStartListening();
                break;
            case MSG_STOP_ENGINE:
                localEngineRef.innerStopListening();
                break;
        }

    }

    /**
     * Guarded by destroyed, so it runs once. The order is: stop capture, stop audio saving, reset
     * the keyword engine, destroy the recognizer, stop the VAD, then deactivate and notify the
     * listener.
     */
    public void innerDestroy() {
        if (destroyed) {
            LogUtil.loge("Engine has destroyed");
            return;
        }
        LogUtil.log("SogouAsrSemEngine # destroy()");
        stopRecord();
        AudioSaver.stopThread(context, sessionId);
        if(wakeUpManager != null) {
            wakeUpManager.resetKWS();
        }
        if (asrProcessor != null) {
            asrProcessor.destroy();
            asrProcessor = null;
        }

        if(vadTask != null) {
            vadTask.stop();
            vadTask = null;
        }

        engineActive = false;
        destroyed = true;
        if (speechListener != null) {
            speechListener.onEngineReleased();
        }
    }

    /**
     * Returns the mean absolute sample value in decibels, 20 times log10(1 + mean), clamped to 0
     * through 100. Example: samples 1000 and -1000 give a mean of 1000 and about 60.0. Null or
     * empty input gives 0.
     */
    private double calculateVolume(short[] wavData) {
        if (wavData == null || wavData.length == 0) {
            return 0;
        }
        double volume = 0;
        int abs = 0;
        for (short d : wavData) {
            abs += Math.abs(d);
        }
        // Integer division truncates the mean; for example, a sum of 5 over 2 samples gives 2.
        abs /= wavData.length;
        volume = Math.log10(1 + (short) abs) * 20;
        return clampVolume(volume);
    }

    private double clampVolume(double temp_db) {
        if (temp_db > 100) {
            temp_db = 100;
        }
        if (temp_db < 0) {
            temp_db = 0;
        }
        return temp_db;
    }

    private void notifyReadyForSpeech() {
        if (speechListener != null) {
            speechListener.onReadyForSpeech();
        }
    }

    private void reportError(int errCode, String errMsg) {
        SpeechError speechError = new SpeechError(errCode, errMsg);
        reportGlobalError(speechError);
    }

    /**
     * Synchronized with onProcessAsrResult, so only the first of an error or a result is
     * delivered. Later errors are only logged.
     */
    private synchronized void reportGlobalError(SpeechError speechError) {
        LogUtil.loge("SogouAsrSemEngine # handleGlobalError, " +
                "errorCode:" + speechError.errorCode + ", errMsg:" + speechError.errorMsg);
        if (resultSent || errorSent) {
            return;
        }
        if (speechListener != null) {
            speechListener.onError(speechError);
        } else {
            LogUtil.loge("SogouAsrSemEngine # handleGlobalError, speechUserListener is null");
        }
        errorSent = true;
    }

    /**
     * Feeds packets from the VAD thread or the no-VAD path to the recognizer, keeping the sign of
     * the sequence. Empty packets and packets after destroy are dropped.
     */
    private void handleVadData(int seq, short[] vaddata) {
        if (!engineActive || vaddata == null || vaddata.length == 0) {
            return ;
        }

        AudioSaver.storeData(sessionId, "vad", vaddata);
        LogUtil.log(String.format("handleReceiveVadData, sn:%d, vaddata.length:%d", seq, (vaddata != null ? vaddata.length : 0)));
        if(asrProcessor != null) {
            asrProcessor.feedAudio(seq, vaddata);
        }
    }

    public void onProcessSemResult(Bundle aSemBundle) {

    }

    /**
     * Has an effect only when the engine was built with an EXTERNAL source, whose queue backs
     * capture.
     */
    public void feedExAudio(short[] data){
        if(!engineActive || data == null || data.length == 0){
            return ;
        }
        if(externalAudio){
            if (audioSource instanceof QueueAudioSource)
                ((QueueAudioSource)audioSource).enqueue(data);
        }
    }

    /**
     * Converts PCM bytes to 16-bit samples in the platform's native byte order, two bytes per
     * sample. An odd trailing byte is dropped, so 5 bytes give 2 samples. Input is ignored after
     * voice has ended.
     */
    public void feedExAudio(byte[] bytedata) {
        if (bytedata == null || bytedata.length == 0) {
            return ;
        }

        if (this.isVoiceEnd()) {
            return ;
        }

        int length = bytedata.length/2;
        short[] data = new short[length];
        ByteBuffer.wrap(bytedata).order(ByteOrder.nativeOrder()).asShortBuffer().get(data);
        feedExAudio(data);
    }

    @Override
    public void onProcessAsrPartResult(SpeechSemResult semResult) {
        // Partial results pass straight through without the sent flags, so they can still arrive
        // after an error.
        LogUtil.log("onProcessAsrPartResult : " + semResult);
        if (speechListener != null) {
            speechListener.onPartResult(semResult);
        }
    }

    /**
     * Synchronized with reportGlobalError. The first final result sets resultSent, and any later
     * result or error is dropped.
     */
    @Override
    public synchronized void onProcessAsrResult(SpeechSemResult semResult) {
        if (errorSent || resultSent) {
            return;
        }
        LogUtil.log("onProcessAsrResult : " + semResult);
        if (speechListener != null) {
            speechListener.onResult(semResult);
        }

        resultSent = true;
    }

    @Override
    public void onProcessError(SpeechError engineError) {
        LogUtil.log("onProcessError, mHasSendError is:" + errorSent);
        reportGlobalError(engineError);
    }

    /**
     * Writes the samples as native-order 16-bit values, two bytes each. A write failure is printed
     * and otherwise ignored.
     */
    public void saveAudioToFile(short[] data, FileOutputStream pcmOutputStream) {
        if (data == null ||  data.length == 0 || pcmOutputStream == null) {
            return;
        }

        byte[] bytes = new byte[data.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(data);

        try {
            pcmOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isVoiceEnd() {
        return voiceEnded;
    }

    /**
     * Marks voice ended, then stops and drops the capture pipeline. For an external source it also
     * enqueues one buffer of zeros with the flag set to true and drops the source. A second call
     * finds both null and only sets voiceEnded again.
     */
    public synchronized void stopRecord() {
        LogUtil.log("SogouAsrSemEngine # stopRecord");
        voiceEnded = true;

        if (audioPipeline != null) {
            audioPipeline.stop();
            audioPipeline = null;
        }

        if (audioSource != null && externalAudio) {
            ((QueueAudioSource) audioSource).enqueue(new short[audioSource.getBufferSize()], true);
            audioSource = null;
        }
    }

    public boolean isAsrEngineWorking() {
        return engineActive;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Example: category 1 falls into the default case and gives 10000.
     */
    public void setReadTimeout(int netSpeedCategory) {
        switch (netSpeedCategory) {
            case 3:
                readTimeout = 9000;
                break;
            case 2:
                readTimeout = 9000;
                break;
            case 0:
                readTimeout = 8000;
                break;

            default:
                readTimeout = 10000;
        }
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public Handler getmVadTaskHandler() {
        return vadTaskHandler;
    }

    public void setmVadTaskHandler(Handler mVadTaskHandler) {
        this.vadTaskHandler = mVadTaskHandler;
    }

    public SogouAsrSemHandler getAsrSemMainHandler() {
        return asrSemHandler;
    }

    private void markWakeUpAwake() {
        if (wakeUpManager != null) {
            wakeUpManager.setIsAwake(true);
        }
    }

    /**
     * Holds the engine through a weak reference, so queued messages do not keep it alive. If the
     * engine has been collected, messages are logged and dropped.
     */
    public static class SogouAsrSemHandler extends Handler {
        WeakReference<SogouAsrSemEngine> mReference;

        SogouAsrSemHandler(SogouAsrSemEngine engine, Looper looper) {
            super(looper);
            mReference = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            SogouAsrSemEngine objRef = mReference.get();
            if (objRef != null) {
                SogouAsrSemEngine.dispatchMessage(msg, objRef);
            } else {
                LogUtil.log("SogouAsrSemEngine # localEngineRef == null, cannot handle local msg:" + msg.what);
            }
        }
    }

    /**
     * Chooses the AudioSource built in the constructor: microphone recording, a queue fed by
     * feedExAudio, or a file.
     */
    public enum AudioSourceType {
        MIC,
        EXTERNAL,
        FILE
    }

    /**
     * setAsrMode maps integers through its own switch; value mirrors those numbers.
     */
    enum AsrMode {
        ONLINE_OFFLINE(1),
        ONLINE(2),
        OFFLINE_BUTTERFLY(3),
        OFFLINE(100);

        int value;

        AsrMode() {
            value = 1;
        }

        AsrMode(int value) {
            this.value = value;
        }
    }
}
