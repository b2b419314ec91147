package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Radio from the music page's source picker, on the radio stand-in (stubs/online/radio.json). */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
@Config(qualifiers = "zh-rCN-w1280dp-h720dp-land-mdpi")
public class XiMaPageTest {

	@Test
	public void categoriesAlbumsTracksPlaySearchHotWordsSuggestionsAndHistory() throws Exception {
		Host host = new Host();
		MainActivity activity = host.start();
		host.passFirstRun();
		host.click("music_child_bar_item");
		host.click("yin_yuan_img");
		host.click("ximamusic");
		host.idle(1500);
		assertEquals(10018, activity.getCurrentPagePosition());
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("音乐") && texts.contains("开车必听的歌"));
		// another category, then the first again: the pager holds that category's one page
		GridView categories = (GridView) host.find("gv_xmly_content_fenlei");
		host.click("btn_on_off");
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		host.idle(1500);
		host.click("btn_on_off");
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		host.idle(1500);
		assertEquals(1, ((ViewPager) host.find("viewPager")).getAdapter().getCount());

		// an album plays its tracks (the stand-in's audio; the play record names the track)
		host.tap(202, 350);
		host.idle(500);
		assertTrue(XiMaPlayer.getInstance(activity).isPlaying());
		assertTrue(host.texts().contains("音乐台小美"));
		host.click("imv_music_list");
		host.idle(1000);
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("高速路上") && texts.contains("回家的路"));
		host.key(KeyEvent.KEYCODE_BACK);

		// search: hot words, then suggestions with the typed part coloured where it stands
		host.click("imv_page_back");
		host.click("imv_search");
		host.idle(1000);
		assertTrue(host.texts().contains("郭德纲"));
		host.type("edt_search", "歌");
		host.idle(1000);
		ViewGroup suggestions = (ViewGroup) host.find("listview");
		TextView oldSongs = null;
		int position = -1;
		for (int i = 0; i < suggestions.getChildCount(); i++) {
			TextView row = firstText((ViewGroup) suggestions.getChildAt(i));
			if (row.getText().toString().equals("经典老歌精选")) {
				oldSongs = row;
				position = i;
			}
		}
		Spanned spanned = (Spanned) oldSongs.getText();
		ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
		assertEquals(3, spanned.getSpanStart(span));
		assertEquals(4, spanned.getSpanEnd(span));

		// choosing it finds its album, and its tracks page by page; the word goes into the history
		((ListView) suggestions).performItemClick(suggestions.getChildAt(position), position, position);
		host.idle(1500);
		assertTrue(host.texts().contains("搜索到1个相关专辑"));
		host.click("tv_voice_title");
		host.idle(1500);
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("搜索到7个相关声音") && texts.contains("1/3"));
		host.click("imv_voice_nextpage");
		host.idle(1500);
		assertTrue(host.texts().contains("2/3"));
		host.click("imv_clear_search");
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("搜索历史") && texts.contains("经典老歌精选"));
	}

	private static TextView firstText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				return (TextView) group.getChildAt(i);
			}
		}
		return null;
	}
}
