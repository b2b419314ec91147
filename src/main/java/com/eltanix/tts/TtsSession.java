/*
 * Serializes access to one shared TTSSolutionJ for a caller. The constructor fetches the solution
 * for the context and hands it the listener. Each later call takes one fair lock, forwards to the
 * solution with the stored session id, and returns the solution's int result. The lock is fair, so
 * threads calling different methods at once reach the solution one at a time, in the order they
 * arrived.
 */
package com.eltanix.tts;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Constant;
import com.eltanix.server.solution.TTSSolutionJ;

import java.util.concurrent.locks.ReentrantLock;

public class TtsSession {
    private static final String TAG = "TtsSession_HiSpeech_PASS";
    /**
     * Fair mode hands the lock to waiting threads in arrival order, so a stop issued after a speak
     * request cannot overtake it.
     */
    private ReentrantLock ttsSessionLock = new ReentrantLock(true);
    private Context context = null;
    private ITtsListener ttsInitListener = null;
    private ITtsListener ttsListener = null;
    private TTSSolutionJ ttsSolution = null;
    private String ttsSessionId = null;

    /**
     * A null context fails fast with a NullPointerException before the shared solution is touched.
     * The same listener is kept for init callbacks and also registered on the solution.
     */
    public TtsSession(Context context, ITtsListener ttsListener,
               String resPath) {
        Log.d("TtsSession_HiSpeech_PASS_CONNECTTTS", "[TtsSession:TtsSession()] resDir="+resPath);
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        ttsInitListener = ttsListener;
        this.context = context;
        ttsSolution = TTSSolutionJ.getInstance(context);
        ttsSolution.setListener(ttsListener);
    }

    /**
     * Reports to the listener given to the constructor, not to the one stored by sessionStart.
     */
    private void notifyInitState(boolean sucess, int error_code) {
        Log.d(TAG, "notifyInitState state="+sucess);
        ttsInitListener.onTtsInited(sucess, error_code);
    }

    public int setParam(int key, int param) {
        ttsSessionLock.lock();
        int ret = ttsSolution.setParam(key, param, ttsSessionId);
        ttsSessionLock.unlock();
        return ret;
    }

    /**
     * Only swaps the stored listener under the lock and always returns 0; callbackFlag is not read
     * and nothing is forwarded to the solution.
     */
    public int sessionStart(ITtsListener ttsListener, int callbackFlag) {
        ttsSessionLock.lock();
        this.ttsListener = ttsListener;
        ttsSessionLock.unlock();
        return 0;
    }

    public int startSpeak(String text) {
        ttsSessionLock.lock();

        Log.d("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:startSpeak] text="+text);
        // Null or empty text is rejected before reaching the solution. The lock must be released
        // on this early return, or every later call would block forever.
        if (text==null || text.isEmpty()) {
            Log.w("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:startSpeak] tts text is null or empty");
            ttsSessionLock.unlock();
            return Constant.STATE_ERROR_INVALID_PARAM;
        }

        int ret =ttsSolution.startSpeak(text, ttsSessionId);

        ttsSessionLock.unlock();
        return ret;
    }

    public int pauseSpeak() {
        ttsSessionLock.lock();
        Log.d("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:pauseSpeak]");
        int ret =ttsSolution.pauseSpeak(ttsSessionId);
        ttsSessionLock.unlock();
        return ret;
    }

    public int resumeSpeak() {
        ttsSessionLock.lock();
        Log.d("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:resumeSpeak]");
        int ret =ttsSolution.resumeSpeak(ttsSessionId);
        ttsSessionLock.unlock();
        return ret;
    }

    public int stopSpeak() {
        ttsSessionLock.lock();
        Log.d("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:stopSpeak]");
        int ret =ttsSolution.stopSpeak(ttsSessionId);
        ttsSessionLock.unlock();
        return ret;
    }

    public int sessionStop() {
        ttsSessionLock.lock();
        Log.d("TtsSession_HiSpeech_PASS_SPEEKTTS", "[TtsSession:sessionStop]");
        int ret = ttsSolution.sessionStop(ttsSessionId);
        ttsSessionLock.unlock();
        return ret;
    }

}
