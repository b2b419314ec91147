/*
 * Wraps one MediaPlayer to play audio files and reports progress to a single PlayerStatusCallback
 * as STATUS_START, STATUS_COMPLETE or STATUS_ERROR. play(File) resets the player, loads and
 * prepares the file synchronously, and starts it. play(), pause() and stop() then act on that same
 * player. relesase() frees it, after which the null-checked control methods do nothing.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ellaza.meldeza.launcher.util.AppUtils;

import java.io.File;

public class MessagePlayerAction implements ActionManager.IPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mMediaPlayer = null;
    private PlayerStatusCallback mCallback = null;

    public final static int STATUS_COMPLETE = 0;
    public final static int STATUS_START = 1;
    public final static int STATUS_ERROR = -1;

    public interface PlayerStatusCallback {
        void onPlayerStatus(int status);
    }

    public MessagePlayerAction() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and null turns reporting
     * off.
     */
    public void addPlayerStatusCallback(PlayerStatusCallback statusCallback) {
        this.mCallback = statusCallback;
    }

    /**
     * Any failure to reset, load, prepare or start is caught and reported as STATUS_ERROR rather
     * than thrown to the caller.
     */
    public void  play(File audiofile) {
        try {
            // reset returns the player to the idle state, so setDataSource is allowed whether or
            // not a previous file was loaded or playing.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(audiofile.getPath());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Blocks until the file is ready to start.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onPlayerStatus(STATUS_ERROR);
            }
        }

    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Resumes the already loaded track if it is not playing; it loads nothing.
     */
    @Override
    public void play() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }

    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }

    }

    /**
     * Stopping is skipped when isPlaying is false, e.g. for a paused player; a failure is logged
     * to file instead of thrown.
     */
    @Override
    public void stop() {

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                AppUtils.writeTxtToFile("warning : MessagePlayerAction MediaPlayer stop Error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback, then routes through onError with -1 codes, so the callback sees an
     * interruption as STATUS_ERROR, the same as a player error.
     */
    public void interrupt() {
        stop();
        onError(mMediaPlayer, -1, -1);
    }

    /**
     * Stop and release each have their own try, so a failing stop still lets release run; nulling
     * the field afterwards turns the guarded methods into no-ops.
     */
    @Override
    public void relesase() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                AppUtils.writeTxtToFile("warning : MessagePlayerAction MediaPlayer stop Error");
                e.printStackTrace();
            }

            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                AppUtils.writeTxtToFile("warning : MessagePlayerAction MediaPlayer release Error");
                e.printStackTrace();
            }

            mMediaPlayer = null;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mCallback != null) {
            mCallback.onPlayerStatus(STATUS_ERROR);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mCallback != null) {
            mCallback.onPlayerStatus(STATUS_COMPLETE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mCallback != null) {
            mCallback.onPlayerStatus(STATUS_START);
        }
    }

}
