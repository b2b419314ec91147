package com.ellaza.meldeza.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.widget.MListView;
import com.ellaza.meldeza.launcher.widget.MySeekBar;
import com.ellaza.meldeza.news.bean.ChannelBean;
import com.ellaza.meldeza.news.widget.MyImageView;
import com.fgfavn.android.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news layouts inflate with the views the pages cast, and the channel tabs name each channel
 * and mark the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void newsLayoutsHoldTheViewsThePagesFind() {
		LayoutInflater inflater = LayoutInflater.from(app);
		View main = inflater.inflate(R.layout.news_layout_main, null);
		assertTrue(main.findViewById(R.id.main_rightlist) instanceof MListView);
		assertTrue(main.findViewById(R.id.gv_new_menu_default) instanceof GridView);
		assertTrue(main.findViewById(R.id.gv_new_menu_all) instanceof GridView);
		assertTrue(main.findViewById(R.id.main_pagelayout) instanceof RelativeLayout);
		assertTrue(main.findViewById(R.id.ic_back) instanceof LinearLayout);
		RelativeLayout loading = main.findViewById(R.id.loading_status_view);
		assertTrue(loading.findViewById(R.id.refresh_txt_view) instanceof TextView);

		View content = inflater.inflate(R.layout.news_layout_newscontent, null);
		assertTrue(content.findViewById(R.id.scroll_content) instanceof ScrollView);
		assertTrue(content.findViewById(R.id.pb_progress) instanceof MySeekBar);
		assertTrue(content.findViewById(R.id.newscontent_playswitch) instanceof ImageButton);
		assertTrue(content.findViewById(R.id.loading_status_detail_view).findViewById(R.id.refresh_txt_detail_view) instanceof TextView);
		// The page empties the content column and puts the title back as its first child.
		assertSame(content.findViewById(R.id.newscontent_content), content.findViewById(R.id.newscontent_title).getParent());

		View row = inflater.inflate(R.layout.news_listview_item_imageandtext, null);
		assertTrue(row.findViewById(R.id.listitem_imageandtext_image) instanceof MyImageView);
		// The list sets the row's height through the container's layout params.
		assertTrue(row.findViewById(R.id.item_news_container).getLayoutParams() != null);
		assertTrue(inflater.inflate(R.layout.news_listview_item_checkbox, null)
				.findViewById(R.id.listitem_checkbox_check) instanceof CheckBox);
	}

	private static ChannelBean channel(int id, int showId) {
		ChannelBean bean = new ChannelBean();
		bean.setChannelId(id);
		bean.setChannelShowId(showId);
		return bean;
	}

	@Test
	public void tabsNameTheirChannelAndMarkTheChosenOne() {
		List<ChannelBean> channels = new ArrayList<ChannelBean>();
		channels.add(channel(201, 112));
		channels.add(channel(0, 128));
		channels.add(channel(202, 0));
		channels.add(channel(207, 0));
		ChannelListAdapter adapter = new ChannelListAdapter(app, channels);
		GridView grid = new GridView(app);
		int chosen = app.getResources().getColor(R.color.user_select_title);
		int other = app.getResources().getColor(R.color.gray);

		String[] labels = {"今日热点", "本地新闻", "体育", "unknown"};
		for (int i = 0; i < labels.length; i++) {
			TextView tab = (TextView) adapter.getView(i, null, grid);
			assertEquals(labels[i], tab.getText().toString());
			assertEquals(i == 0 ? chosen : other, tab.getCurrentTextColor());
		}
		adapter.setSelectItem(2);
		TextView recycled = (TextView) adapter.getView(0, adapter.getView(0, null, grid), grid);
		assertEquals(other, recycled.getCurrentTextColor());
		assertEquals(chosen, ((TextView) adapter.getView(2, recycled, grid)).getCurrentTextColor());
	}
}
