/*
 * Encodes raw audio with the Speex JNI encoder in whole 640-byte frames and carries any partial
 * frame over to the next call. init configures the encoder, and ready clears the carry at the
 * start of a stream. Each processData call overwrites the shared buffer returned by getSpxData, so
 * the caller must read the returned number of bytes before calling again.
 */
package com.eltanix.nlu.sr;

import android.util.Log;

import com.eltanix.jni.Speex;

public class SpeexProcess{

    private final static String TAG = "SpeexProcess_PASS";

    //待编码的声音数据临时缓存
    private byte[] tmpWillSpxAudioData = new byte[320000];
    private byte[] rawVoiceBuffer = new byte[640];
    private byte[] compressedVoiceBuffer = new byte[204];

    /**
     * 初始化speex编码
     */
    public void init() {
        Log.d(TAG, "init");
        Speex.init(Speex.COMPRESS_LEVEL_8, Speex.SAMPLE_RATE_16k);
    }

    public void ready(){

        Log.d(TAG, "ready");
        tailPartialAudioCacheLength = 0;
    }

    //尾部暂存不足frameSize长度的数据
    private byte[] tailPartialAudioCache = new byte[640]; //640byte
    private int tailPartialAudioCacheLength = 0;

    /**
     *
     * @param data  raw data
     * @param length raw length
     * @return compressed length
     */
    public int processData(byte[] data, int length) {
        // Example: 100 carried bytes plus 1500 new bytes make 1600. 1600 % 640 keeps 320 for the
        // next call, and 1280 bytes are encoded as two frames. The result is the sum of the
        // encode2 lengths; null or empty input returns -1 and leaves the carry alone.
        if (data != null && length > 0) {
            System.arraycopy(tailPartialAudioCache, 0, tmpWillSpxAudioData, 0, tailPartialAudioCacheLength);
            System.arraycopy(data, 0, tmpWillSpxAudioData, tailPartialAudioCacheLength, length);
            int willConvertGlobalLength = length + tailPartialAudioCacheLength;
            tailPartialAudioCacheLength = willConvertGlobalLength % 640;
            System.arraycopy(tmpWillSpxAudioData, willConvertGlobalLength - tailPartialAudioCacheLength, tailPartialAudioCache, 0, tailPartialAudioCacheLength);
            willConvertGlobalLength -= tailPartialAudioCacheLength;
            int totalOutLengtd = 0;
            for (int i = 0; i < willConvertGlobalLength; i += 640) {
                int subLength = 640;
                System.arraycopy(tmpWillSpxAudioData, i, rawVoiceBuffer, 0, subLength);
                int outLen = Speex.encode2(rawVoiceBuffer, compressedVoiceBuffer);
                System.arraycopy(compressedVoiceBuffer, 0, spxAudioCache, totalOutLengtd, outLen);
                totalOutLengtd += outLen;
            }
            return totalOutLengtd;
        }
        return -1;
    }
    //编码后的数据
    private byte[] spxAudioCache = new byte[320000];
    public byte[] getSpxData() {
        return spxAudioCache;
    }
}
