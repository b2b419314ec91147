package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Host;
import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Local music from the bottom bar, the home page's mini-player, media buttons and the source picker. */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class MusicTest {

	@Test
	public void localMusicPlaysPausesAndSkipsByPlayModeAndTheHomeMiniPlayerAndMediaButtonsFollow() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.song("晴天", "周杰伦");
		host.song("后来", "刘若英");
		host.song("平凡之路", "朴树");
		host.click("chkbx_more");
		host.click("music_child_bar_item");
		assertEquals(10017, activity.getCurrentPagePosition());
		MediaPlayBase player = MediaPlayBase.instance(activity);
		assertTrue(host.texts().contains("晴天"));
		assertTrue(player.getMediaPlayer().isPlaying());

		// the song list: the phone's songs, a page
		host.click("music_select");
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("后来") && texts.contains("平凡之路") && texts.contains("1/1"));
		host.key(KeyEvent.KEYCODE_BACK);

		host.click("play");
		assertFalse(player.getMediaPlayer().isPlaying());
		host.click("play");
		assertTrue(player.getMediaPlayer().isPlaying());
		host.click("next");
		assertTrue(host.texts().contains("后来"));
		// loop mode (7): before the first song comes the last
		host.click("pre");
		host.click("pre");
		assertTrue(host.texts().contains("平凡之路"));
		// the mode button: loop, random, one loop, in order (4): at the end of the list, no next song
		host.click("moshi");
		host.click("moshi");
		host.click("moshi");
		assertEquals(4, player.currModle);
		host.click("next");
		assertEquals("已经是最后一首了", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(host.texts().contains("平凡之路"));
		// a spoken mode (53, random) reaches the player and the page's mode button
		host.broadcast(new Intent("com.meldeza.action.VOICE_COMMAND_SEND").putExtra("com.meldeza.extra.COMMAND_DATA",
				"{\"command\":{\"method\":\"onDiscernResult\",\"extData\":{\"index\":53}}}"));
		assertEquals(5, player.currModle);
		assertEquals(R.drawable.qplay_qqmusic_ic_random,
				shadowOf(((ImageView) host.find("moshi")).getDrawable()).getCreatedFromResId());
		// back to in order
		host.click("moshi");
		host.click("moshi");

		// the home page's mini-player shows the song and skips it
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, activity.getCurrentPagePosition());
		assertTrue(host.texts().contains("平凡之路"));
		host.click("imgbtn_main_music_pre");
		assertTrue(host.texts().contains("后来"));

		// a headset's buttons
		host.mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(player.getMediaPlayer().isPlaying());
		host.mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(player.getMediaPlayer().isPlaying());
		assertTrue(host.texts().contains("平凡之路"));

		// the source picker opens QQ music: not on the phone, then on it but not connected
		host.click("chkbx_more");
		host.click("music_child_bar_item");
		host.click("yin_yuan_img");
		host.click("qqmusic");
		assertEquals(10016, activity.getCurrentPagePosition());
		assertTrue(host.texts().contains("未安装QQ音乐，点击下载"));
		host.key(KeyEvent.KEYCODE_BACK);
		PackageInfo qqMusic = new PackageInfo();
		qqMusic.packageName = "com.tencent.qqmusic";
		shadowOf(activity.getPackageManager()).installPackage(qqMusic);
		host.click("chkbx_more");
		host.click("music_child_bar_item");
		host.click("yin_yuan_img");
		host.click("qqmusic");
		host.idle(500);
		assertEquals(10016, activity.getCurrentPagePosition());
		assertTrue(host.texts().toString(), host.texts().contains("QQ音乐未连接，请打开QQ音乐后点击连接"));
	}
}
