package com.evrovan.speech.audio.source;

/**
 * A source of 16-bit PCM that AudioCapture reads on its own thread: the microphone, a queue fed by
 * the app, or a file. The final methods are the names AudioCapture calls.
 */
public abstract class AudioSource {

    /** Returns 0 when the source is ready, or a negative error code. */
    public abstract int open();

    public abstract boolean close();

    public abstract boolean start();

    public abstract boolean stop();

    /** Returns the samples read into data, or a negative value on a read error. */
    public abstract int read(short[] data, int offset, int size);

    /** The most samples one read gives. */
    public abstract int getBufferSize();

    public abstract boolean hasMore();

    /** Sources that cannot pause say so. */
    public boolean pause() {
        return false;
    }

    public boolean resume() {
        return false;
    }

    public final int initialize() {
        return open();
    }

    public final boolean startRecording() {
        return start();
    }

    public final boolean isRecording() {
        return hasMore();
    }

    public final boolean resumeRecording() {
        return resume();
    }

    public final boolean stopRecording() {
        return stop();
    }

    public final boolean release() {
        return close();
    }
}
