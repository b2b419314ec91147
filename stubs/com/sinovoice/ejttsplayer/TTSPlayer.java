// Stand-in for the Sinovoice ejTTS player SDK (com.sinovoice.ejttsplayer): the offline TTS engine
// with its voice files. It makes no sound: play walks the states and reports progress for each
// character (at five characters a second) and then completion, on the main looper.
package com.sinovoice.ejttsplayer;

import android.os.Handler;
import android.os.Looper;

public class TTSPlayer {
    private static final int STATUS_NOT_INIT = 0;
    private static final int STATUS_IDLE = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_PAUSE = 3;
    private static final long CHAR_MILLIS = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile int mStatus = STATUS_NOT_INIT;
    private TTSPlayerCompleteListener mCompleteListener;
    private TTSPlayerProgressListener mProgressListener;
    private String mText;
    private int mPos;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mStatus != STATUS_PLAYING) {
                return;
            }
            if (mPos < mText.length()) {
                mProgressListener.onProgressChange(mPos++, mText.length());
                mHandler.postDelayed(this, CHAR_MILLIS);
            } else {
                mStatus = STATUS_IDLE;
                mCompleteListener.onComplete();
            }
        }
    };

    /** Takes the Chinese, English and mixed voice files; returns 0 when ready. */
    public int init(String cnResPath, String enResPath, String dmResPath) {
        mStatus = STATUS_IDLE;
        return 0;
    }

    public void setCompleteListener(TTSPlayerCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void setProgressListener(TTSPlayerProgressListener listener) {
        mProgressListener = listener;
    }

    /** Nothing fails here, so the error listener is never called. */
    public void setErrorListener(TTSPlayerErrorListener listener) {
    }

    public int getStatus() {
        return mStatus;
    }

    /** A text given while another plays replaces it. */
    public void play(int type, String text) {
        if (mStatus == STATUS_NOT_INIT) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mText = text;
        mPos = 0;
        mStatus = STATUS_PLAYING;
        mHandler.post(mTick);
    }

    public void pause() {
        if (mStatus == STATUS_PLAYING) {
            mStatus = STATUS_PAUSE;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mStatus == STATUS_PAUSE) {
            mStatus = STATUS_PLAYING;
            mHandler.post(mTick);
        }
    }

    public void stop() {
        if (mStatus == STATUS_PLAYING || mStatus == STATUS_PAUSE) {
            mStatus = STATUS_IDLE;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void end() {
        stop();
        mStatus = STATUS_NOT_INIT;
    }
}
