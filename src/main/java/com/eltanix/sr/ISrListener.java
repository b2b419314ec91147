package com.eltanix.sr;

/**
 * The app's side of a recognition session: init result, status codes (201 speech start, 204
 * speech end, 205 volume, 206 result, 2070 failure, ...) and the audio that was recognized.
 */
public interface ISrListener {
    void onSrInited(boolean isSuccess, int errorCode);

    void onSrMsgProc(long uMsg, long wParam, String lParam);

    void onSpxAudioData(byte[] data, int size);

    void onAudioData(byte[] data, int size);
}
