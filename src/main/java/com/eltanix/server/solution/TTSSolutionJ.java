/*
 * Wraps a TTSPlayer behind a singleton for speech output. The first getInstance copies the tts
 * assets to external storage and posts message 2 to a main-looper handler, which creates the
 * player, loads three resource files and reports the result through onTtsInited. Play, pause,
 * resume, stop and end are queued on one single-thread executor, so they reach the player in call
 * order and off the caller's thread. Player callbacks for progress, errors and completion are
 * relayed to the ITtsListener given to setListener.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.nlu.utils.FileUtils;
import com.eltanix.tts.ITtsListener;
import com.sinovoice.ejttsplayer.TTSPlayer;
import com.sinovoice.ejttsplayer.TTSPlayerCompleteListener;
import com.sinovoice.ejttsplayer.TTSPlayerErrorListener;
import com.sinovoice.ejttsplayer.TTSPlayerProgressListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTSSolutionJ implements TTSPlayerCompleteListener, TTSPlayerErrorListener, TTSPlayerProgressListener {
    private static final String TAG = "TTSSolutionJ_HiSpeech_Eltanix";
    /**
     * One worker thread runs every player command, so each command starts only after the previous
     * one has returned.
     */
    private static ExecutorService threadPoolSingle = Executors.newSingleThreadExecutor();
    private static TTSSolutionJ instance;
    /**
     * Null until the handler has run; every command method silently skips its work while it is
     * null.
     */
    private static TTSPlayer jPlayer;
    private static Context context;
    /**
     * Stream type for play; the queued task reads it when it runs, not when queued, so a setParam
     * made before the play actually runs still applies to it.
     */
    private int play_type = 3;
    private ITtsListener ttsListener;

    /**
     * The context is replaced on every call, but init, and with it the asset copy and player
     * creation, runs only when the first instance is created.
     */
    public static TTSSolutionJ getInstance(Context context) {
        Log.d(TAG, "[TTSSolution:getInstance]");
        TTSSolutionJ.context = context;
        if (instance == null) {
            Log.d(TAG, "[TTSSolution:getInstatnce to new a TTTSolution]");
            instance = new TTSSolutionJ();
            instance.init();
        }
        return instance;
    }
    /**
     * 设置tts播放相关参数。
     *
     * @param paramName 参数键值，212 时设置 play_type
     * @param extData  扩展参数
     */
    public int setParam(int paramName,int paramValue,String extData) {
        Log.d(TAG, "[TTSSolution:setParam]");
        // Other parameter names are ignored, and 0 is returned either way.
        if (paramName == Constant.PARAM_TTS_STREAM_TYPE) {
            play_type = paramValue;
        }
        return 0;
    }
    /**
     * 获取当前是否暂停播放
     *
     *
     * @return 是 true 否则 false
     */
    public boolean isPaused(){
        // Reports false while the player has not been created yet.
        if (jPlayer != null) {
            if (jPlayer.getStatus() == 3) {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取当前是否播放
     *
     *
     * @return 是 true 否则 false
     */
    public boolean isSpecking(){
        if (jPlayer != null) {
            if (jPlayer.getStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 语音合成接口。
     *
     * @param text     要合成的文本数据
     * @param extData  扩展参数
     * @return  返回0，播放状态通过播放监听返回
     */
    public int startSpeak(final String text, String extData){
        // The text is captured by the queued task; returning 0 means only that the play was
        // queued, or that it was dropped because the player does not exist yet.
        Log.d(TAG, "[TTSSolution:startSpeak] text="+text);
        if (jPlayer != null){
            threadPoolSingle.execute(new Runnable() {
                @Override
                public void run() {
                    jPlayer.play(play_type, text);
                }
            });
        }
        return 0;
    }
    /**
     * 暂停TTS
     *
     * @param extData  扩展字段
     * @return 返回0
     */
    public int pauseSpeak(String extData){
        Log.d(TAG, "[TTSSolution:pauseSpeak]");
        if (jPlayer != null)
        threadPoolSingle.execute(new Runnable() {
            @Override
            public void run() {
                jPlayer.pause();
            }
        });
        return 0;
    }
    /**
     * 唤醒暂停的TTS
     *
     * @param extData  扩展字段
     * @return 返回0
     */
    public int resumeSpeak(String extData){
        Log.d(TAG, "[TTSSolution:resumeSpeak]");
        if (jPlayer != null)
            threadPoolSingle.execute(new Runnable() {
                @Override
                public void run() {
                    jPlayer.resume();
                }
            });
        return 0;
    }
    /**
     * 停止合成
     *
     * @param extData  扩展字段
     * @return 返回0
     */
    public int stopSpeak(String extData){
        Log.d(TAG, "[TTSSolution:stopSpeak]");
        if (jPlayer != null)
            threadPoolSingle.execute(new Runnable() {
                @Override
                public void run() {
                    jPlayer.stop();
                }
            });
        return 0;
    }
    /**
     * 结束TTS播放器
     *
     * @param extData  扩展字段
     * @return 返回0
     */
    public int sessionStop(String extData){
        Log.d(TAG, "[TTSSolution:sessionStop]");
        // end is queued behind play or stop tasks, and is skipped until the player exists.
        if (jPlayer != null)
            threadPoolSingle.execute(new Runnable() {
                @Override
                public void run() {
                    jPlayer.end();
                }
            });
        return 0;
    }
    /**
     * Runs on the main thread and handles only message 2: the first delivery creates and
     * initialises the player, and any later one only reports readiness again when the player
     * status is nonzero.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2) {
                if (jPlayer == null) {
                    // All three resource paths are resolved against the folder chosen by
                    // getAutoAdaptEltanixFloder, which prefers the vendor folder.
                    String cnResPath = getAutoAdaptEltanixFloder()+"/tts/libZhangNan_CN.so";
                    String enResPath = getAutoAdaptEltanixFloder()+"/tts/libZhangNan_EN.so";
                    String dmResPath = getAutoAdaptEltanixFloder()+"/tts/libZhangNan_DM.so";
                    jPlayer = new TTSPlayer();
                    int ret = jPlayer.init(cnResPath, enResPath, dmResPath);
                    Log.d(TAG, "jPlayer init="+ret);
                    // Listeners are attached even when init returned nonzero.
                    jPlayer.setCompleteListener(TTSSolutionJ.this);
                    jPlayer.setProgressListener(TTSSolutionJ.this);
                    jPlayer.setErrorListener(TTSSolutionJ.this);
                    // The first argument is true in both branches, and only the second tells
                    // success (0) from failure (1); a listener set after this message is handled
                    // receives no init callback from here.
                    if (ttsListener != null) {
                        if (ret == 0) {
                            ttsListener.onTtsInited(true, 0);
                        } else {
                            ttsListener.onTtsInited(true, 1);
                        }
                    }
                } else {
                    if (jPlayer.getStatus() != 0 ) {
                        Log.d(TAG, "[handler ttsPlayer!=null and tts has inited]");
                        ttsListener.onTtsInited(true, 0);
                    }
                }
            }
        };
    };
    private void init() {
        // Assets are copied before the message is posted, so the files exist when the handler
        // loads them. The copy always goes to the eltanix folder on external storage, even when
        // the vendor folder is used for loading.
        FileUtils.copyAssetsFolder(context, "tts",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltanix/");
        // Posting defers player creation to the main looper, so getInstance returns before the
        // player exists, and commands issued in the meantime are skipped.
        Message.obtain(handler, 2).sendToTarget();
    }
    public void setListener(ITtsListener ttsListener) {
        Log.d(TAG, "TTSSolution setListener l=" + ttsListener);
        this.ttsListener = ttsListener;
    }
    /**
     * The vendor folder is used whenever it exists. Otherwise the eltanix folder on external
     * storage is used.
     */
    private String getAutoAdaptEltanixFloder() {
        String path = null;
        path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/eltanix/";
        String path1 = "/system/vendor/eltanix";
        File fd1 = new File(path1);
        if (fd1.exists()) {
            return path1;
        }
        return path;
    }

    @Override
    public void onProgressChange(int textIndex, int textLength) {
        // Index 0 raises onPlayBegin before the progress report for that same index.
        if (0 == textIndex) {
            Log.d(TAG, "onTTSBegin (ttsListener != null):" + (ttsListener != null));
            ttsListener.onPlayBegin();
        }
        if (ttsListener != null) {
            Log.v(TAG, "onTTSProgress (ttsListener != null):" + (ttsListener != null) + ", textIndex=" + textIndex + ", textlen=" + textLength);
            ttsListener.onProgressReturn(textIndex, textLength);
        }
    }

    @Override
    public void onError(int i) {
        Log.d(TAG, "onError arg0=" + i);
        if (ttsListener != null) {
            ttsListener.onTtsInited(false, -1);
        }
    }

    @Override
    public void onComplete() {
        // Relays the end of playback to onPlayCompleted.
        Log.d(TAG, "onComplete (ttsListener != null):" + (ttsListener != null));
        ttsListener.onPlayCompleted();
    }
}
