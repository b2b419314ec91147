package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.fgfavn.android.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice dialogue's layouts inflate, holding the views that AitalkDialogue and its adapters
 * look up as the classes they cast them to; the help list draws its topics and sentences.
 */
@RunWith(RobolectricTestRunner.class)
public class AitalkLayoutsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void layoutsInflateWithTheViewsTheirCodeCasts() {
		Object[][] layouts = {
				{R.layout.layout_aitalk_dialogue, R.id.lnl_dialogue, View.class, R.id.lnl_help, View.class,
						R.id.area_guide, View.class, R.id.area_dialogue, View.class, R.id.area_choice, View.class,
						R.id.view_answer_help, View.class, R.id.view_answer_close, View.class, R.id.view_record_help, View.class,
						R.id.view_record_close, View.class, R.id.view_result_close, View.class, R.id.iv_aitalk_voice, View.class,
						R.id.iv_aitalk_dist, View.class, R.id.tv_help_back, TextView.class, R.id.txt_answer, TextView.class,
						R.id.txt_result, TextView.class, R.id.list_answer, ListView.class, R.id.list_record, RecyclerView.class,
						R.id.list_result, ListView.class, R.id.lVi_aitalk_help, ExpandableListView.class,
						R.id.iv_aitalk_record, RecordView.class},
				{R.layout.layout_item_message, R.id.txt_message, TextView.class},
				{R.layout.layout_item_phone, R.id.txt_message, TextView.class},
				{R.layout.layout_item_poi, R.id.txt_name, TextView.class, R.id.txt_address, TextView.class,
						R.id.txt_distance, TextView.class},
				{R.layout.layout_item_wechat, R.id.txt_wechat_index, TextView.class, R.id.img_wechat_portrait,
						CircularImageV2.class, R.id.txt_wechat_name, TextView.class},
				{R.layout.layout_item_request_message, R.id.txt_right_message, TextView.class},
				{R.layout.layout_item_response_message, R.id.txt_left_message, TextView.class},
				{R.layout.layout_item_baike_message, R.id.txt_baike_message, TextView.class, R.id.img_baike, ImageView.class},
				{R.layout.layout_item_dialog_message, R.id.lay_aitalk_left_message, View.class, R.id.txt_left_message,
						TextView.class, R.id.lay_aitalk_right_message, View.class, R.id.txt_right_message, TextView.class},
				{R.layout.layout_aitalk_expendlist_group, R.id.txt_group_name, TextView.class, R.id.img_group_icon,
						ImageView.class},
				{R.layout.layout_aitalk_expendlist_item, R.id.txt_item_name, TextView.class, R.id.v_foot, View.class}};
		for (Object[] layout : layouts) {
			View root = LayoutInflater.from(activity).inflate((Integer) layout[0], null);
			for (int i = 1; i < layout.length; i += 2) {
				View view = root.findViewById((Integer) layout[i]);
				assertTrue(activity.getResources().getResourceEntryName((Integer) layout[i]),
						((Class<?>) layout[i + 1]).isInstance(view));
			}
		}
	}

	/** A topic shows the down arrow shut and the up arrow open; the line follows only its last sentence. */
	@Test
	public void helpListDrawsTopicsAndSentences() {
		HelpAdapter adapter = new HelpAdapter(activity);
		FrameLayout parent = new FrameLayout(activity);
		assertEquals(AitalkConstants.GROUP_HELP_AITALK.length, adapter.getGroupCount());

		View shut = adapter.getGroupView(1, false, null, parent);
		assertEquals(AitalkConstants.GROUP_HELP_AITALK[1], ((TextView) shut.findViewById(R.id.txt_group_name)).getText());
		ImageView icon = shut.findViewById(R.id.img_group_icon);
		assertEquals(R.drawable.aitalk_help_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		adapter.getGroupView(1, true, shut, parent);
		assertEquals(R.drawable.aitalk_help_up, shadowOf(icon.getDrawable()).getCreatedFromResId());

		int last = adapter.getChildrenCount(1) - 1;
		View sentence = adapter.getChildView(1, 0, false, null, parent);
		assertEquals(AitalkConstants.CHILD_HELP_AITALK[1][0], ((TextView) sentence.findViewById(R.id.txt_item_name)).getText());
		assertEquals(View.GONE, sentence.findViewById(R.id.v_foot).getVisibility());
		adapter.getChildView(1, last, true, sentence, parent);
		assertEquals(AitalkConstants.CHILD_HELP_AITALK[1][last], ((TextView) sentence.findViewById(R.id.txt_item_name)).getText());
		assertEquals(View.VISIBLE, sentence.findViewById(R.id.v_foot).getVisibility());
	}
}
