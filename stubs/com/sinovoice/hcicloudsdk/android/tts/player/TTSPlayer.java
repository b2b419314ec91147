// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the cloud TTS player. It
// makes no sound: it walks the player states and reports begin, one progress event per character
// (at five characters a second) and end, on the main looper.
package com.sinovoice.hcicloudsdk.android.tts.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer {
    private static final int STATE_NOT_INIT = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private static final long CHAR_MILLIS = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile int mState = STATE_NOT_INIT;
    private TTSPlayerListener mListener;
    private String mText;
    private int mPos;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING) {
                return;
            }
            if (mPos < mText.length()) {
                mPos++;
                mListener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, mPos - 1, mPos);
                mHandler.postDelayed(this, CHAR_MILLIS);
            } else {
                mState = STATE_IDLE;
                mListener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
            }
        }
    };

    public void init(String config, TTSPlayerListener listener) {
        mListener = listener;
        mState = STATE_IDLE;
    }

    /** The real player keeps its data under the context's paths; this one stores nothing. */
    public void setContext(Context context) {
    }

    public int getPlayerState() {
        return mState;
    }

    public void play(String text, String config) {
        if (mState != STATE_IDLE) {
            return;
        }
        mText = text;
        mPos = 0;
        mState = STATE_PLAYING;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
                mTick.run();
            }
        });
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSE;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mState == STATE_PAUSE) {
            mState = STATE_PLAYING;
            mHandler.postDelayed(mTick, CHAR_MILLIS);
        }
    }

    public boolean canStop() {
        return mState == STATE_PLAYING || mState == STATE_PAUSE;
    }

    public void stop() {
        if (canStop()) {
            mState = STATE_IDLE;
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_NOT_INIT;
    }
}
