/*
 * Turns media button presses into player actions, acting only while QPlayUtil.recordMusicPlay
 * equals 2 and only on key-down. Play/pause and play both consult MainApplication.isNetPause to
 * choose between play(0) and play(2). Previous and next pass the current index minus one.
 */
package com.ellaza.meldeza.launcher.receive;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

@SuppressLint("InlinedApi")
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent event = (KeyEvent) intent.getExtras().get("android.intent.extra.KEY_EVENT");
			// Key-up and repeat actions return early, so each physical press acts once.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return;
			}
            if (QPlayUtil.recordMusicPlay == 2) {
                MediaPlayBase mediaPlayBase = MediaPlayBase.instance(ctx);
                // The index is read before the key is handled; both previous and next receive
                // index - 1, for example 5 gives pre(4) or next(4).
                int index = mediaPlayBase.musicindex;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: //播放暂停
                        // If the player is playing, play(1) is called. After a network pause,
                        // play(0) is called and the pause flag is cleared. Otherwise play(2) is
                        // called.
                        if (mediaPlayBase.getMediaPlayer().isPlaying()) {
                            mediaPlayBase.play(1);
                        } else if (MainApplication.isNetPause) {
                            // The flag is cleared first so that the next press takes the normal
                            // play(2) path.
                            MainApplication.isNetPause = false;
                            mediaPlayBase.play(0);
                        } else {
                            mediaPlayBase.play(2);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:   //bt 停止
                        mediaPlayBase.play(0);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE: //bt 暂停
                        mediaPlayBase.play(1);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS://上一首
                        mediaPlayBase.pre(index - 1);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT: //下一首
                        mediaPlayBase.next(index - 1);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY: //bt 播放
                        if (MainApplication.isNetPause) {
                            MainApplication.isNetPause = false;
                            mediaPlayBase.play(0);
                        } else {
                            mediaPlayBase.play(2);
                        }
                        break;
                    default:
                        break;
                }
            }
		}

	}

}
