package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.fgfavn.android.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The message page (4) as PageManager makes it: signed out with no car it shows the card asking
 * for the car; its do-not-disturb switch puts the messages in mute mode and empties the reading
 * queue.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class MessagePageTest {
	private MainActivity activity;

	@After
	public void tearDown() {
		PlatformManager.getInstance(activity).release();
	}

	@Test
	public void showsTheCarCardSignedOutAndDoNotDisturbMutesReading() throws Exception {
		activity = new Host().start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		Configs.isConnectCar = false;
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_message_v3, null);
		new MessagePage(activity, view, activity);

		assertEquals(1, ((NoScrollViewPager) view.findViewById(R.id.view_child_content)).getCurrentItem());
		assertEquals(activity.getString(R.string.user_status_unlogin),
				((TextView) view.findViewById(R.id.message_page_username)).getText().toString());

		WeMessage message = new WeMessage();
		message.setSourceId("@li");
		message.setContent("晚上七点在老地方见");
		VoiceBroadcast.getInstance(activity).addBroadcast(message);
		view.findViewById(R.id.action_message_disturb_frame).performClick();
		assertTrue(((CheckBox) view.findViewById(R.id.action_message_disturb)).isChecked());
		assertTrue(MyPreferenceManager.getInstance(activity).getHintVoiceMode());
		assertTrue(VoiceBroadcast.getInstance(activity).getLiveBroadcastQueue().isEmpty());

		view.findViewById(R.id.action_message_disturb_frame).performClick();
		assertFalse(MyPreferenceManager.getInstance(activity).getHintVoiceMode());
	}
}
