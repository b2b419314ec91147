/*
 * Reads audio from an AudioSource on a background thread and passes each chunk, along with begin,
 * pause, resume, end and error events, to every registered AudioListener. start() initializes the
 * source, sizes the shared read buffer from the source's buffer size, starts recording and
 * launches captureTask. stop() and resume() only change the shared state and wake the capture
 * thread, which carries out the actual pause, resume and teardown itself. State goes through
 * synchronized accessors, while the pause wait uses a separate lock and condition. Each data chunk
 * carries a running index that turns negative on the last chunk before a pause or a finish.
 */
package com.evrovan.speech.audio.capture;

import com.evrovan.speech.audio.callback.AudioListener;
import com.evrovan.speech.audio.core.AudioController;
import com.evrovan.speech.audio.source.AudioSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioCapture implements AudioController {

    private enum RecordState {
        WORKING, PAUSE, STOP
    }

    /**
     * Source shared by the caller threads and the capture thread; after the capture loop ends, it
     * is stopped and released.
     */
    private AudioSource recorder;
    /**
     * Read buffer allocated in start() from recorder.getBufferSize(). Each chunk is copied out of
     * it before listeners see it, so the loop can refill it on the next read.
     */
    private short[] buffer;
    private List<AudioListener> listeners;
    /**
     * Shared between caller threads and the capture thread, and read and written only through
     * getState and setState.
     */
    private RecordState state;

    /**
     * This lock and condition serve only the capture thread's pause wait and signalResume. They
     * are separate from the object monitor that guards state.
     */
    private Lock lock = new ReentrantLock();
    private Condition resumeCondition = lock.newCondition();

    public AudioCapture(AudioSource recorder) {
        this.recorder = recorder;
        listeners = new ArrayList<>();
        state = RecordState.STOP;
    }

    public synchronized void addListener(AudioListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The claim passed on is captureTask's chunk index: 1, 2, 3 and so on while recording, negated
     * on the chunk delivered just before pausing or ending.
     */
    public void notifyAudioData(int claim, short[] data) {
        for (AudioListener listener : listeners) {
            listener.onAudioDataReceived(claim, data);
        }
    }

    public void notifyAudioBegin() {
        for (AudioListener listener : listeners) {
            listener.onAudioBegin();
        }
    }

    public void notifyAudioPause() {
        for (AudioListener listener : listeners) {
            listener.onAudioPause();
        }
    }

    public void notifyAudioResume() {
        for (AudioListener listener : listeners) {
            listener.onAudioResume();
        }
    }

    public void notifyAudioEnd() {
        for (AudioListener listener : listeners) {
            listener.onAudioEnd();
        }
    }

    public void notifyAudioError(int errorCode, String errorMessage) {
        for (AudioListener listener : listeners) {
            listener.onAudioError(errorCode, errorMessage);
        }
    }

    @Override
    public boolean start() {
        // From PAUSE this acts as resume and returns true without touching the recorder. From
        // WORKING it reports an error and returns false. Only from STOP does it initialize and
        // start a new capture thread.
        RecordState state = getState();
        if (state == RecordState.PAUSE) { // in pause state now
            resume();
            return true;
        } else if (state == RecordState.WORKING) {
            notifyAudioError(-123, "AudioRecord is already working");
            return false;
        }

        int errorCode = recorder.initialize();
        // A non-zero initialize result is passed to listeners unchanged as the error code.
        if (errorCode != 0) {
            notifyAudioError(errorCode, "AudioRecord initialize failed.");
            return false;
        }
        // The buffer must exist before the thread starts, because captureTask reads into it at
        // once.
        buffer = new short[recorder.getBufferSize()];

        if (!recorder.startRecording()) {
            notifyAudioError(-118, "AudioRecord start recording failed");
            return false;
        }

        // WORKING is set before the thread starts, so the loop's first state check does not see
        // STOP and end after a single chunk.
        setState(RecordState.WORKING);
        notifyAudioBegin();

        Thread audioThread = new Thread(captureTask, "audiothread");
        audioThread.start();
        return true;
    }

    public boolean resume() {
        // Does nothing unless paused, and returns true in every case.
        RecordState state = getState();
        if (state == RecordState.PAUSE) {
            setState(RecordState.WORKING);
            signalResume();
        }
        return true;
    }

    @Override
    public boolean stop() {
        // The old state is read before STOP is written. A capture thread blocked in the pause wait
        // must be signalled to see STOP; otherwise the loop notices STOP after its next read.
        RecordState state = getState();
        setState(RecordState.STOP);
        if (state == RecordState.PAUSE) {
            signalResume();
        }
        return true;
    }

    /**
     * Loops on blocking reads until failure, stop, or the source stops recording. Example: reads 1
     * to 3 arrive while WORKING, then stop() is seen after read 4, so listeners get 1, 2, 3, -4
     * and teardown runs.
     */
    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            int audioIndex = 0;
            for (; ; ) {
                int readNum = recorder.read(buffer, 0, buffer.length);
                // A negative read count is fatal: it reports an error, sets STOP and falls through
                // to the teardown below the loop.
                if (readNum < 0) {
                    notifyAudioError(-119, "audio record read data fail");
                    stop();
                    break;
                } else {
                    short[] data = new short[readNum];
                    System.arraycopy(buffer, 0, data, 0, readNum);
                    audioIndex++;
                    RecordState state = getState();
                    // Audio is end or break
                    if (!recorder.isRecording() || state == RecordState.STOP) {
                        audioIndex = -audioIndex * 1;
                        notifyAudioData(audioIndex, data);
                        buffer = null;
                        break;
                    } else {
                        // State is read again here, so a pause requested since the previous check
                        // applies to this chunk.
                        state = getState();
                        if (state == RecordState.PAUSE) {
                            // Negating marks this chunk as the last before the pause. Example:
                            // pausing at chunk 5 sends -5, and after resume counting starts again
                            // at 1.
                            audioIndex = -audioIndex;
                            recorder.pause();
                        }
                        notifyAudioData(audioIndex, data);

                        if (state == RecordState.PAUSE) {
                            notifyAudioPause();
                            try {
                                lock.lock();
                                // Loops to guard against spurious wakeups. It leaves once resume
                                // sets WORKING or stop sets STOP, and both of those signal the
                                // condition.
                                while (getState() == RecordState.PAUSE) {
                                    resumeCondition.await();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                lock.unlock();
                            }

                            // STOP during the pause skips resumeRecording and goes straight to
                            // teardown.
                            if (getState() != RecordState.STOP) {
                                recorder.resumeRecording();
                                notifyAudioResume();
                                // numbering of the data packets restarts after a resume
                                audioIndex = 0;
                            } else { // stopped which is signaled by stop
                                break;
                            }
                        }
                    }
                }
            }
            // Teardown runs on every exit from the loop, whether from a read failure, stop, or the
            // source no longer recording.
            recorder.stopRecording();
            recorder.release();
            notifyAudioEnd();
        }
    };

    /**
     * signal wakes at most one waiter, and only the capture thread waits on this condition.
     */
    private void signalResume() {
        try {
            lock.lock();
            resumeCondition.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Synchronized on this, the same monitor addListener uses.
     */
    private synchronized void setState(RecordState state) {
        this.state = state;
    }

    private synchronized RecordState getState() {
        return state;
    }
}
