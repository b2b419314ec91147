/*
 * Wraps an Android AudioRecord as an AudioSource of 16-bit samples, configured through the nested
 * builder. open releases any earlier recorder, sizes the buffer and creates a new recorder,
 * reporting failure as a negative code. start, pause, resume and stop then drive recording, and
 * read pulls samples into the caller's array. close releases the recorder and sets it to null;
 * pause requires open to have succeeded first.
 */
package com.evrovan.speech.audio.source;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrovan.speech.audio.source.AudioSource;

/**
 * Android录音
 */
public class AudioRecordSource extends AudioSource {
    private AudioRecord recorder;

    private int audioSource;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat;

    private int bufferSize;
    /**
     * Counts samples read since the last start, which resets it.
     */
    private int totalRead;

    private AudioRecordSource(int audioSource, int sampleRate, int channelConfig,int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    @Override
    public int open() {
        // Closing first means reopening releases the previous recorder instead of leaking it.
        this.close();

        try {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // getMinBufferSize returns a negative error for unsupported rate, channel or format
            // combinations.
            if (bufferSize <= 0) {
                return -115;
            }

            // 防止最小值设置太小
            bufferSize = bufferSize >= 4 * 1024 ? bufferSize : 4 * 1024;
            recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);

            // A recorder can be constructed yet stay uninitialized, for example when the
            // microphone is unavailable, so the state is checked and the recorder released.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                this.close();
                return -116;
            }
            return 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -117;
        }
    }

    @Override
    public boolean close() {
        if (recorder != null) {
            try {
                // Stops only while recording, because calling stop in other states can throw
                // IllegalStateException.
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }

                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } finally {
                recorder.release();
            }
            recorder = null;
        }
        return true;
    }

    @Override
    public int getBufferSize() {
        return this.bufferSize;
    }

    /**
     * 如果录音异常返回-1
     *
     * @return 读取的数据大小
     */
    @Override
    public int read(short[] data, int offset, int size) {
        if (recorder != null) {
            // Reads up to data.length samples starting at index 0. AudioRecord's negative error
            // codes pass through to the caller unchanged.
            int readChars = recorder.read(data, 0, data.length);
            if (readChars > 0) {
                totalRead += readChars;
            } else if (readChars == 0
                    && recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                // 录音已停止且读不到数据，视为出错
                readChars = -1;
            }
            // Zero while still recording means no data yet; zero after the recorder stopped was
            // turned into -1 above.
            return readChars;
        }
        return -1;
    }

    @Override
    public boolean start() {
        try {
            // If open never succeeded, recorder is null. The resulting NullPointerException is
            // caught below, and the method returns false.
            recorder.startRecording();
            totalRead = 0;
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            this.close();
        }

        return false;
    }

    @Override
    public boolean pause() {
        // Needs a recorder from a successful open. resume restarts it without resetting totalRead.
        recorder.stop();
        return true;
    }

    @Override
    public boolean resume() {
        if (recorder == null) {
            return false;
        }
        recorder.startRecording();
        return true;
    }

    /**
     * 结束录音
     */
    @Override
    public boolean stop() {
        // Repeated calls, or calls after close, return true without touching the recorder.
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
        }
        return true;
    }

    @Override
    public boolean hasMore() {
        // 录音无尽头
        return true;
    }

    /**
     * Defaults are microphone input, 16000 Hz, mono and 16-bit PCM, and only the channel setting
     * can change. The built source must be opened before start.
     */
    public static class AudioRecordSourceBuilder {
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int sampleRate = 16000;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public AudioRecordSourceBuilder setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public AudioRecordSource build() {
            return new AudioRecordSource(audioSource, sampleRate, channelConfig, audioFormat);
        }
    }
}
