/*
 * Callbacks through which Butterfly reports init, start, volume, speech end, errors and recognized
 * text.
 */
package com.evrovan.speech.butterfly;

/**
 * 识别回调接口
 */
public interface ButterflyListener {
    void onInit();

    void onStart();

    /**
     * 收到了音量信号
     * @param vol 音量大小
     */
    void onVolumeChanged(float vol);

    void onSpeechEnd(int reason);

    void onError(ButterflyError error);

    void onResult(String result, boolean isLast);
}
