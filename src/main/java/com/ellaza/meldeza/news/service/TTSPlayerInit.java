/*
 * Holds one process-wide TTS player and runs its one-time setup on a background thread.
 * initTTSPlayer starts that thread, which loads account info, initialises HciCloudSysHelper, and
 * then builds the player in initPlayer. A failure message is posted to the main thread as a
 * MainActivity alert. sInit marks that setup has finished, whether or not it succeeded, and
 * sIniting prevents a second concurrent run. synth plays text only after sInit is set, and release
 * tears down the player and helper and clears sInit so setup can run again. Player events reach
 * whatever ITTSPlayer was registered with setITTSPlayer.
 */
package com.ellaza.meldeza.news.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.news.sys.AccountInfo;
import com.ellaza.meldeza.news.sys.HciCloudSysHelper;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTSPlayerInit {
    /**
     * Null until initPlayer runs. release does not null this reference, so synth relies on sInit
     * to reject calls after release.
     */
    private static TTSPlayer sTTSPlayer = null;
    /**
     * Built in initPlayer and passed on every play call; release sets it to null.
     */
    private static TtsConfig sTTSConfig;
    /**
     * Written by the setup thread and read on caller threads, hence volatile.
     */
    private static volatile boolean sInit = false;
    /**
     * True only while a setup thread runs. compareAndSet lets at most one of several concurrent
     * callers start one.
     */
    private static final AtomicBoolean sIniting = new AtomicBoolean(false);
    /**
     * Must be non-null whenever the player raises events, because TTSEventProcess calls it
     * directly. release clears it.
     */
    static private ITTSPlayer sTTSPlayInterFace = null;

    private TTSPlayerInit() {

    }

    /**
     * Replaces any earlier receiver; only one receiver is held at a time.
     */
    public static void setITTSPlayer(ITTSPlayer ttsPlayer) {
        sTTSPlayInterFace = ttsPlayer;
    }

    public static void initTTSPlayer() {
        Log.e("news", "initTTSPlayer: ");
        // Returns early after an earlier attempt has finished or while one is still running.
        if (sInit || !sIniting.compareAndSet(false, true)) {
            return;
        }
        Thread loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The activity serves both as the setup context and as the target of the failure
                // alert.
                final MainActivity mainActivity = MainActivity.getInstance();
                final String result = initTTS(mainActivity);
                if (!TextUtils.isEmpty(result)) {
                    // The alert is posted to the main looper because this code runs on the setup
                    // thread and the UI must be touched on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.showAlert(result);
                        }
                    });
                }
                // sInit is set before sIniting is cleared, so a caller in between sees sInit and
                // returns. It is set even when result holds an error message.
                sInit = true;
                sIniting.set(false);
                Log.e("qrc", "initTTSPlayer: " + sInit);
                AppUtils.writeTxtToFile("tts player init done");
            }
        });
        loginThread.start();
    }

    /**
     * Returns null on success, or a user-facing message for the first step that fails. Once a step
     * fails, the later steps are skipped.
     */
    private static String initTTS(Context context) {
        boolean isLoadSuccess = AccountInfo
                .getInstance()
                .loadAccountInfo(context);
        if (!isLoadSuccess) {
            return context.getString(R.string.str_tts_login_fail);
        }

        // 初始化助手类
        int iErrorCode = HciCloudSysHelper.getInstance().init(context);
        if (iErrorCode != 0) {
            AppUtils.writeTxtToFile("initTTS HciErrorCode.HCI_ERR_NONE");
            Log.e("news", "initTTS: initTTS HciErrorCode.HCI_ERR_NONE");
            return context.getString(R.string.str_player_init_fail);
        }
        // 初始化播放器
        boolean isPlayerInitSuccess = initPlayer(context);
        Log.e("news", "isPlayerInitSuccess:  " + isPlayerInitSuccess);
        if (!isPlayerInitSuccess) {
            Log.e("news", "isPlayerInitSuccess: initTTS HciErrorCode.HCI_ERR_NONE");
            return context.getString(R.string.str_player_init_fail);
        }
        return null;
    }

    private static boolean initPlayer(Context context) {
        String capKey = AccountInfo.getInstance().getCapKey();

        // 合成之前需要对播放器进行初始化，只需要初始化一次即可，下次合成之前不需要重新初始化，并且需要在合成前设置context保证数据存储路径存在。
        TtsInitParam ttsInitPlayer = new TtsInitParam();
        // Resolves to <external storage>/sinovoice/<package name>/data.
        ttsInitPlayer.addParam("dataPath",
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sinovoice" + File.separator + context.getPackageName() + File.separator + "data");
        ttsInitPlayer.addParam("initCapKeys", capKey);

        sTTSPlayer = new TTSPlayer();

        // TTS播放配置类，包括音频格式、音量、音调、音频声道数、语速和Aue音频压缩位数
        sTTSConfig = new TtsConfig();
        sTTSConfig.addParam("audioFormat",
                "pcm16k16bit");

        sTTSConfig.addParam("capKey", capKey);
        // 播放音频时的语速
        sTTSConfig.addParam("speed",
                "5");
        // 音频属性，包含合成音发音人和语种类型
        sTTSConfig.addParam("property",
                "cn_xiaokun_common");
        // Only the init parameters are used here. sTTSConfig is supplied separately on each play
        // call.
        sTTSPlayer.init(ttsInitPlayer.getStringConfig(), new TTSEventProcess());
        sTTSPlayer.setContext(context);
        Log.e("news", "initPlayer:  " + sTTSPlayer.getPlayerState());
        // 初始化完成后播放器应处于空闲状态
        if (sTTSPlayer.getPlayerState() != 1) {
            return false;
        }
        return true;
    }

    /**
     * While the player is null, an alert shows only once init has finished. Until init has
     * finished, also after release, the request is logged and dropped. mActivity must be a MainActivity.
     */
    public static void synth(Context mActivity, String text) {
        if (sTTSPlayer == null || !sInit) {
            if (sInit) {
                ((MainActivity) mActivity).showAlert("播放器初始化异常");
                AppUtils.writeTxtToFile("tts player error");
            } else {
                AppUtils.writeTxtToFile("tts player initializing");
            }
            return;
        }
        // States 2 and 3 are stopped first so the player can return to state 1 and the new text
        // replaces the current playback. If the state is still not 1, the status-error alert is
        // shown instead.
        if (sTTSPlayer.getPlayerState() == 2 || sTTSPlayer.getPlayerState() == 3) {
            sTTSPlayer.stop();
        }
        if (sTTSPlayer.getPlayerState() == 1) {
            // 开始播放
            sTTSPlayer.play(text.toString(), sTTSConfig.getStringConfig());
        } else {
            ((MainActivity) mActivity).showAlert(mActivity.getString(R.string.str_player_status_error));
        }
    }

    /**
     * Returns null before the first setup, and still returns the released instance after release.
     */
    public static TTSPlayer getTTSPlay() {
        return sTTSPlayer;
    }

    /**
     * Clearing sInit lets the next initTTSPlayer run setup again, and initPlayer then creates a
     * fresh player.
     */
    public static void release() {
        if (sTTSPlayer != null) {
            sTTSPlayer.release();
        }
        HciCloudSysHelper.getInstance().release();
        sTTSConfig = null;
        sTTSPlayInterFace = null;
        sInit = false;
    }

    public static boolean getIsinit() {
        return sInit;
    }


    /**
     * Forwards every player event unchanged to sTTSPlayInterFace, reading it when the event
     * arrives, so a receiver set after init still gets events.
     */
    private static class TTSEventProcess implements TTSPlayerListener {

        /**
         * 错误事件
         */
        @Override
        public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int error) {
            sTTSPlayInterFace.onPlayerEventPlayerError(event,error);
        }

        @Override
        public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int startPos, int endPos) {
            sTTSPlayInterFace.onPlayerEventProgressChange(event,startPos,endPos);

        }

        /**
         * 播放器状态变化事件
         */
        @Override
        public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
            sTTSPlayInterFace.onPlayerEventStateChange(event);
        }

    }


}
