/*
 * Adds session-level decisions on top of VadCore: how long to wait for speech to begin, when
 * trailing silence ends an utterance, and which samples to keep. Each detect call pushes one chunk
 * into the core, then reads the flags the core updated in result. It then either times out before
 * speech, copies the pre-speech history and each new chunk into a fixed 32768-sample buffer, or
 * stops on trailing silence or a full buffer. takeSlice hands the collected audio out in whole
 * slices and zero-pads the final one after a stop. The wait times and the energy threshold are
 * static and shared by every instance.
 */
package com.evrovan.speech.vad;

import com.evrovan.speech.utils.LogUtil;

import java.util.Arrays;

public class WavVadDetector {
    private short[] audioBuffer;// 这个是记录语音的buffer,即用户真正说话的时候才会记录

    /**
     * Count of collected samples in audioBuffer not yet taken by takeSlice.
     */
    private int detectedSize;

    private VadCore core;

    /**
     * Assigned only in the constructor, to 0.
     */
    private int detectOffset;

    private boolean autoStop;

    /**
     * 静音多长时间自动停 静音时间
     */
    public static double endWaitTime = 1.0;
    /**
     * max begin wait time.
     * 起始静音多长时间自动停
     */
    public static double maxBeginWaitTime = 5.0;
    /**
     * Given to the core as its warm-up frame count (20 frames); the takeSlice parameter of the
     * same name shadows it there.
     */
    private static int sliceSize = 20;
    private int sampleRate;
    /**
     * Set on timeout, overflow or auto-stop; makes takeSlice hand out everything left instead of
     * whole slices only.
     */
    private boolean stopped;
    /**
     * Number of detect calls; the core treats call 1 as its warm-up push.
     */
    private int frameCount;

    /**
     * Read only when a detector is constructed, so a change affects only instances created
     * afterwards.
     */
    private static float energyThreshold = 55F;

    public VadResult result;
    private int bufferSize;

    public WavVadDetector(int mCollectWavResultEnable, int sample_rate, int frame_length, int frame_shift, int buffer_size,
                          int wavHistorySize, double fSpectrumSmoothFactor, double fNoiseSmoothFactor, double fNoiseMarginRatio,
                          double fSpeechGainSmoothFactor, double fSpeechThreshold1, double fSpeechThreshold2, double fSpeechThreshold3,
                          double fSpeechThreshold4, int fft_size, int smooth_radius, int maxAudioTime, boolean isAutoStop) {
        sampleRate = sample_rate;
        bufferSize = buffer_size;
        autoStop = isAutoStop;
        result = new VadResult();

        // History capacity is the chunk size plus wavHistorySize, 8192 + 2048 = 10240 samples in
        // VadTask's setup.
        core = new VadCore(sample_rate, frame_length, frame_shift, buffer_size, buffer_size + wavHistorySize, fSpectrumSmoothFactor,
                fNoiseSmoothFactor, fNoiseMarginRatio, fSpeechGainSmoothFactor, fSpeechThreshold1, fSpeechThreshold2,
                fSpeechThreshold3, fSpeechThreshold4, fft_size, smooth_radius, this, sliceSize, energyThreshold);

        // Collected utterance audio, about 2.05 s at 16 kHz.
        audioBuffer = new short[32768];
        detectedSize = 0;
        detectOffset = 0;// takeSlice 取数据的起始偏移
        stopped = false;
        frameCount = 0;
    }

    /**
     * 结果集
     */
    public class VadResult {
        /**
         * 当前是不是尾端点
         */
        public boolean voiceEnded = false;
        /**
         * 是否有语音
         */
        public boolean speechFound = false;
        /**
         * 当前是否是语音
         */
        public boolean speeching = false;
        /**
         * 第一次检测到语音边界
         */
        public boolean firstFound = false;
        /**
         * 超过最大起始静音
         */
        public boolean speechTimeOut = false;
        /**
         * start silence duration
         */
        public double beginWaitTime = 0.0;
        /**
         * end waiting time.
         */
        public double endWaitTime = 0.0;

        @Override
        public String toString() {
            return "" + String.format("m_is_speech_found:%b," +
                            "m_is_speech:%b," +
                            "m_is_first_found:%b," +
                            "m_speech_time_out:%b," +
                            "m_begin_wait_time:%f," +
                            " m_end_wait_time:%f," +
                            "m_voiceEnded:%b",
                    speechFound,
                    speeching,
                    firstFound,
                    speechTimeOut,
                    beginWaitTime,
                    endWaitTime,
                    voiceEnded);
        }
    }

    public static void setEnergyThreshold(float energyThreshold) {
        if (energyThreshold < 0)
            return;

        WavVadDetector.energyThreshold = energyThreshold;
    }

    /**
     * setMaxBeginWaitTime 设置起始静音时间 默认5
     *
     * @param time
     */
    public static void setMaxBeginWaitTime(double time) {
        // Accepted range is 0 to 30 s; detect reads it on every call, so running detectors pick up
        // a change.
        if (time < 0 || time > 30) {
            return;
        }
        WavVadDetector.maxBeginWaitTime = time;
    }

    /**
     * setEndWaitTime 设置终止静音时间 默认1秒
     *
     * @param time
     */
    public static void setEndWaitTime(double time) {
        // Accepted range is 0 to 10 s; like the begin wait, it is read on every detect call.
        if (time < 0 || time > 10) {
            return;
        }
        WavVadDetector.endWaitTime = time;
    }

    private void processSpeechFrame() {

        int addLen = 0;
        // Appends the whole pre-speech history once, on the push where speech is first found,
        // before that push's own samples.
        addLen = core.getHistory(audioBuffer, detectedSize);
        detectedSize += addLen;
    }

    private void stopOnOverflow() {
        int addLen = 0;
        // Appends the samples the core consumed in the latest push.
        addLen = core.getNewSamples(audioBuffer, detectedSize);
        detectedSize += addLen;

        // 目前音频buffer中容不下相应的历史数据和录音数据
        if (detectedSize + addLen >= audioBuffer.length) {
            LogUtil.loge("Stop voice by vad overflow");
            result.voiceEnded = true;
            stopped = true;
        }
    }

    public VadResult detect(final short[] buffer, int bufferSize) {
        // Counted from 1, so the first push is the core's warm-up push.
        ++frameCount;
        core.pushSamples(buffer, bufferSize, frameCount);

        if (!result.speechFound) // not speech found yet!
        {
            // Waiting grows by each chunk's duration (3200 samples at 16 kHz add 0.2 s); the check
            // comes before the addition, so the timeout fires on the first push after the total
            // reaches maxBeginWaitTime.
            if (result.beginWaitTime < maxBeginWaitTime) {
                LogUtil.log("MAX_BEGIN_WAIT_TIME is:" + maxBeginWaitTime + ", current wait time is:" + result.beginWaitTime);
                result.beginWaitTime += bufferSize * 1.0 / sampleRate;
                return result;
            } else {
                LogUtil.loge(" no speech found in max wait begin time, send speech time out error.");
                stopped = true;
                result.voiceEnded = true;
                result.speechTimeOut = true;
                return result;
            }
        } else // speech found
        {
            if (result.speeching) // speech continues!
            {
                if (result.firstFound) // speech is first found!
                {
                    processSpeechFrame();
                }
                // 每次都调用一次stopOnOverflow，如果音频buffer存满了，则停止
                stopOnOverflow();
            } else {
                // Trailing silence shorter than endWaitTime is still appended to the collected
                // audio.
                if (result.endWaitTime < endWaitTime) {
                    stopOnOverflow();
                } else {
                    LogUtil.log("wavVadDetectorRes # ready to auto stop, isAutoStop:" + autoStop);
                    // Without autoStop, nothing more is appended once the silence limit is passed.
                    if (autoStop) {
                        stopped = true;
                        result.voiceEnded = true;
                        stopOnOverflow();
                        return result;
                    }
                }
            }
        }

        return result;
    }

    public short[] takeSlice(final int sliceSize) {
        // No data is handed out before speech is found.
        if (!result.speechFound || sliceSize <= 0) {
            LogUtil.loge(String.format("Detectwav # !this.res.m_is_speech_found:%b || sliceSize <= 0: %d",
                    result.speechFound, sliceSize));
            return null;
        }

        int reservedSize = detectedSize - detectOffset;
        if (reservedSize < 0) {
            LogUtil.loge(String.format("Detectwav # reservedSize:%d < 0", reservedSize));
            return null;
        }

        int processedDataLen;
        // While running, only whole slices leave: 1000 collected with slice 320 gives 960 and
        // keeps 40; after a stop all 1000 leave.
        if (stopped) {
            processedDataLen = reservedSize;
        } else {
            processedDataLen = reservedSize - reservedSize % sliceSize;
        }
        if (processedDataLen <= 0) {
            LogUtil.loge(String.format("Detectwav # processedDataLen <= 0:%d，curDetectSize:%d, wavOffSet:%d ",
                    processedDataLen, detectedSize, detectOffset));
            return null;
        }
        // Keeps the copy within the end of audioBuffer.
        if (detectOffset + processedDataLen >= audioBuffer.length) {
            processedDataLen = audioBuffer.length - detectOffset;
        }
        // Rounded up to a whole slice; in the stopped example 1000 becomes 1280, with the last 280
        // entries zero.
        int returnLen = processedDataLen % sliceSize == 0 ? processedDataLen
                : processedDataLen + sliceSize - processedDataLen % sliceSize;

        short[] returnSlice = new short[returnLen];
        System.arraycopy(audioBuffer, detectOffset, returnSlice, 0, processedDataLen);
        if (processedDataLen < returnLen) {// last slice
            Arrays.fill(returnSlice, processedDataLen, returnLen, (short) 0);
        }

        // Moves the untaken samples to the front, since detectOffset stays 0, so the next call
        // starts at index 0.
        if (processedDataLen < detectedSize) {// 根据已取走的数据而移位
            System.arraycopy(audioBuffer, processedDataLen, audioBuffer, detectOffset, detectedSize
                    - processedDataLen);
        }

        detectedSize -= processedDataLen;
        return returnSlice;
    }

}
