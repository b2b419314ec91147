// Stand-in for the sinovoice embedded TTS player (a vendor speech engine over native voice
// libraries). It plays no sound: it checks its voice files, keeps the player state and reports
// progress and completion over the text it is given.
package com.sinovoice.ejttsplayer;

import java.io.File;

public class TTSPlayer {
    /** Status: 0 not initialised, 1 idle, 2 playing, 3 paused. */
    private int status;
    private TTSPlayerCompleteListener completeListener;
    private TTSPlayerErrorListener errorListener;
    private TTSPlayerProgressListener progressListener;

    /**
     * Returns 0 when all three voice files exist, else -1 and the player stays uninitialised.
     */
    public int init(String cnResPath, String enResPath, String dmResPath) {
        if (!new File(cnResPath).exists() || !new File(enResPath).exists() || !new File(dmResPath).exists()) {
            return -1;
        }
        status = 1;
        return 0;
    }

    public void setCompleteListener(TTSPlayerCompleteListener listener) {
        completeListener = listener;
    }

    public void setErrorListener(TTSPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setProgressListener(TTSPlayerProgressListener listener) {
        progressListener = listener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reports progress at the start and end of the text, then completion. Uninitialised, it
     * reports an error.
     */
    public void play(int streamType, String text) {
        if (status == 0) {
            if (errorListener != null) {
                errorListener.onError(-1);
            }
            return;
        }
        status = 2;
        if (progressListener != null) {
            progressListener.onProgressChange(0, text.length());
            progressListener.onProgressChange(text.length(), text.length());
        }
        status = 1;
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    public void pause() {
        if (status == 2) {
            status = 3;
        }
    }

    public void resume() {
        if (status == 3) {
            status = 2;
        }
    }

    public void stop() {
        if (status != 0) {
            status = 1;
        }
    }

    public void end() {
        status = 0;
    }
}
