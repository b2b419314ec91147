/*
 * Plays one sound at a time with MediaPlayer, from a file path or from a descriptor range, and
 * prepares each player on a new thread. Each play call replaces the player field, and
 * startIfCurrent starts a prepared player only if it is still the one in that field. The listener
 * is told when playback completes or when preparing fails.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MSoundManager {
	private OnSoundStateListener listener;
	private MediaPlayer player = null;
	/**
	 * Shared by every player: it notifies the listener, then releases the player that finished.
	 */
	private MediaPlayer.OnCompletionListener completionListener;

	public MSoundManager(Context context) {

		final MSoundManager manager = this;
		completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (manager.listener != null) {
					manager.listener.playSoundCallBack();
				}
				mp.release();
			}
		};
	}

	public void destroy() {
		try {
			// Cleared so that later completions and failures no longer call back.
			listener = null;
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
		}
	}

	public void setOnSoundStateListener(OnSoundStateListener startListener) {
		listener = startListener;
	}

	/**
	 * Setting the field to null also cancels a player that is still preparing: startIfCurrent
	 * finds it replaced and releases it.
	 */
	public void stop() {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}

	}

	public void play(final String path) {
		final MSoundManager manager = this;
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileInputStream fis = null;
				MediaPlayer mp = new MediaPlayer();
				// Registered before prepare, so a later play or stop call can displace this player
				// while it is still preparing.
				synchronized (manager) {
					manager.player = mp;
				}
				try {
					File file = new File(path);
					fis = new FileInputStream(file);
					mp.setDataSource(fis.getFD());
					mp.setOnCompletionListener(completionListener);
					mp.prepare();
					manager.startIfCurrent(mp);
				} catch (Exception e) {
					// On any failure the player is released and the listener is still called, so a
					// caller waiting for an end callback gets one.
					mp.release();
					if (manager.listener != null) {
						manager.listener.playSoundCallBack();
					}
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}

		}).start();

	}

	public void play(final FileDescriptor fd, final long offset,
			final long length) {
		final MSoundManager manager = this;
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
			player = null;
		} catch (Exception e) {
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				MediaPlayer mp = new MediaPlayer();
				synchronized (manager) {
					manager.player = mp;
				}
				try {
					// The descriptor belongs to the caller; nothing here closes it.
					mp.setDataSource(fd, offset, length);
					mp.setOnCompletionListener(completionListener);
					mp.prepare();
					manager.startIfCurrent(mp);
				} catch (Exception e) {
					mp.release();
					if (manager.listener != null) {
						manager.listener.playSoundCallBack();
					}
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * Starts the prepared player only if no later play call has replaced it; a replaced one is
	 * released.
	 */
	private synchronized void startIfCurrent(MediaPlayer mp) {
		// Synchronized with the field assignment in the play threads, so a player starts only
		// while it is still current.
		if (player != mp) {
			mp.release();
			return;
		}
		mp.start();
	}

}
