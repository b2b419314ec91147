package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message page's layouts inflate, holding the views that the page, its child views, the
 * message rows and the reply dialog look up, as the classes that they cast them to.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLayoutsTest {

	@Test
	public void layoutsInflateWithTheViewsTheirCodeCasts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Object[][] layouts = {
				{R.layout.layout_message_v3, R.id.iv_back, View.class, R.id.message_status_account_bar, RelativeLayout.class,
						R.id.message_page_username, TextView.class, R.id.action_message_disturb, CheckBox.class,
						R.id.action_message_disturb_frame, FrameLayout.class, R.id.action_contact, Button.class,
						R.id.action_sign_out, Button.class, R.id.view_child_content, NoScrollViewPager.class,
						R.id.message_page_avatar, CircularImageV2.class},
				{R.layout.layout_empty_view, R.id.message_action_sign_in, Button.class, R.id.layout_sign_limit, View.class},
				{R.layout.layout_linkable_view},
				{R.layout.layout_introduce_view, R.id.action_introduce, Button.class},
				{R.layout.layout_introduce_more_view, R.id.action_pager_previous, Button.class, R.id.action_pager_last,
						Button.class, R.id.action_pager_card_dismiss, Button.class, R.id.view_introduce_pager, ViewPager.class},
				{R.layout.layout_introduce_card_1st}, {R.layout.layout_introduce_card_2st},
				{R.layout.layout_message_list_view, R.id.list_message_view, ListView.class, R.id.msg_page_up_action,
						Button.class, R.id.msg_page_down_action, Button.class},
				{R.layout.item_msg_wx_list, R.id.content_item_message_count, TextView.class, R.id.content_item_message,
						TextView.class, R.id.action_message_delete, Button.class, R.id.action_message_avatar,
						CircularImageV2.class, R.id.title_item_message, TextView.class, R.id.action_message_tts_focus,
						RelativeLayout.class, R.id.message_tts_status, ImageView.class, R.id.action_message_reply, Button.class,
						R.id.messasge_type, ImageView.class, R.id.message_content_date, TextView.class,
						R.id.action_group_location, Button.class},
				{R.layout.item_contact_list, R.id.avatar_contact, CircularImageV2.class, R.id.name_contact, TextView.class},
				{R.layout.dialog_sender_fullscreen, R.id.sender_content, TextView.class, R.id.action_message_send,
						ImageView.class, R.id.action_message_send_exit, ImageView.class}};
		for (Object[] layout : layouts) {
			View root = LayoutInflater.from(activity).inflate((Integer) layout[0], null);
			for (int i = 1; i < layout.length; i += 2) {
				View view = root.findViewById((Integer) layout[i]);
				assertTrue(activity.getResources().getResourceEntryName((Integer) layout[i]),
						((Class<?>) layout[i + 1]).isInstance(view));
			}
		}
		// the read-aloud and recording states are frame animations (ChildMessageView, SenderDialog)
		assertTrue(activity.getResources().getDrawable(R.drawable.audio_broadcast_frame) instanceof AnimationDrawable);
		assertTrue(activity.getResources().getDrawable(R.drawable.audio_recording_frame) instanceof AnimationDrawable);
	}
}
