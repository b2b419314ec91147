package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.widget.DraggableGridViewPager;
import com.ellaza.meldeza.launcher.widget.NoScrollVPager;
import com.ellaza.meldeza.launcher.widget.XCFlowLayout;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleImageView;
import com.fgfavn.android.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicLayoutsTest {

	@Before
	public void setUp() {
		// As MainApplication does: the dialog's page arrows are scaled views.
		ScaleCalculator.init(RuntimeEnvironment.getApplication(), 0, 1280f, 720f, 2f);
	}

	private static View check(int layout, Object... idsAndClasses) {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
		for (int i = 0; i < idsAndClasses.length; i += 2) {
			int id = (Integer) idsAndClasses[i];
			Class<?> cast = (Class<?>) idsAndClasses[i + 1];
			String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
			assertTrue(name + " is a " + cast.getSimpleName(), cast.isInstance(root.findViewById(id)));
		}
		return root;
	}

	/**
	 * The QQ music page, the local music page and the music dialog find each view under the class
	 * that their casts name.
	 */
	@Test
	public void theMusicLayoutsHoldTheViewsTheCodeCasts() {
		check(R.layout.layout_mian_qplay,
				R.id.submitlayout, RelativeLayout.class, R.id.loginSuccessLayout, ViewGroup.class,
				R.id.playrlayout, RelativeLayout.class, R.id.download_layout, RelativeLayout.class,
				R.id.login_layout, RelativeLayout.class, R.id.search_Fail_Layout, RelativeLayout.class,
				R.id.guan_layout, LinearLayout.class, R.id.loadingDialog, LinearLayout.class,
				R.id.download_music, LinearLayout.class, R.id.like, LinearLayout.class,
				R.id.recent_play, LinearLayout.class, R.id.music_hall, LinearLayout.class,
				R.id.songlist, ImageView.class, R.id.startsong, ImageView.class, R.id.upsong, ImageView.class,
				R.id.nextsong, ImageView.class, R.id.playmode, ImageView.class, R.id.songicon, ImageView.class,
				R.id.submityinyuan, ImageView.class, R.id.submitgomusicstop, ImageView.class,
				R.id.page_back, ImageView.class, R.id.musicguan_left, ImageView.class,
				R.id.musicguan_right, ImageView.class, R.id.login_button, Button.class,
				R.id.submitbutton, Button.class, R.id.songname, TextView.class, R.id.songer, TextView.class,
				R.id.lyric, TextView.class, R.id.Conducttime, TextView.class, R.id.time, TextView.class,
				R.id.promptText, TextView.class, R.id.download_button, TextView.class,
				R.id.submitbacklayout, TextView.class, R.id.login_promptText, TextView.class,
				R.id.login_prompt, TextView.class, R.id.musicguan_yeshu, TextView.class,
				R.id.musicguan_music_phb, TextView.class, R.id.musicguan_diantai, TextView.class,
				R.id.ProgressPlay, ProgressBar.class, R.id.layout_download_limit, View.class,
				R.id.layout_login_limit, View.class, R.id.layout_limit_tongbu, View.class,
				R.id.draggable_grid_view_pager, DraggableGridViewPager.class);
		check(R.layout.layout_local_music,
				R.id.bendi_music_control, RelativeLayout.class, R.id.seekbar1, SeekBar.class,
				R.id.iv_back, View.class, R.id.yin_yuan_img, ImageView.class, R.id.bendi_music_img, ImageView.class,
				R.id.moshi, ImageView.class, R.id.pre, ImageView.class, R.id.next, ImageView.class,
				R.id.play, ImageView.class, R.id.music_select, ImageView.class, R.id.songicon, ImageView.class,
				R.id.bendi_music_txt, TextView.class, R.id.music_song, TextView.class,
				R.id.music_singer, TextView.class, R.id.textView1_curr_time, TextView.class,
				R.id.textView1_total_time, TextView.class);
		check(R.layout.layout_local_music_yinyuanselcet,
				R.id.rl_qq_music, RelativeLayout.class, R.id.localmusic, ImageView.class,
				R.id.qqmusic, ImageView.class, R.id.ximamusic, ImageView.class, R.id.music_img_one, ImageView.class,
				R.id.music_img_two, ImageView.class, R.id.music_img_three, ImageView.class,
				R.id.yiyuan_close, ImageView.class);
		check(R.layout.layout_local_music_listview,
				R.id.music_listview, RefreshListView.class, R.id.action_pre, ScaleImageView.class,
				R.id.action_nex, ScaleImageView.class, R.id.bendi_yuanshen_back, TextView.class,
				R.id.qplay_list_index, TextView.class, R.id.musci_listiew_close, ImageView.class);
		check(R.layout.listview_footer, R.id.loading, LinearLayout.class, R.id.loaded, TextView.class);
		View row = check(R.layout.item_music_listview,
				R.id.item_music_container, LinearLayout.class, R.id.musiclist_img, ImageView.class,
				R.id.item_mymusic_song, TextView.class, R.id.item_mymusic_singer, TextView.class,
				R.id.item_mymusic_duration, TextView.class);
		// The dialog gives each row a sixth of the list's height through these params.
		assertTrue(row.findViewById(R.id.item_music_container).getLayoutParams() instanceof LinearLayout.LayoutParams);
	}

	/**
	 * The radio page (XiMaPage), its album pager pages, result and suggestion rows, category names
	 * and sort menu find each view under the class that their casts name.
	 */
	@Test
	public void theRadioLayoutsHoldTheViewsTheCodeCasts() {
		check(R.layout.layout_xima_page,
				R.id.layout, View.class, R.id.xmly_relalayout, View.class, R.id.listview, ListView.class,
				R.id.xmly_background_img, ImageView.class, R.id.imv_moshi, ImageView.class, R.id.imv_pre, ImageView.class,
				R.id.imv_play, ImageView.class, R.id.imv_next, ImageView.class, R.id.imv_music_list, ImageView.class,
				R.id.imv_album_icon, ImageView.class, R.id.imv_load_icon, ImageView.class,
				R.id.imv_clear_search, ImageView.class, R.id.imv_page_back, ImageView.class,
				R.id.imv_into_music_lay, ImageView.class, R.id.imv_yinyuan, ImageView.class, R.id.imv_search, ImageView.class,
				R.id.imv_previouspage, Button.class, R.id.imv_nextpage, Button.class,
				R.id.imv_voice_previouspage, Button.class, R.id.imv_voice_nextpage, Button.class,
				R.id.btn_xingguan, Button.class, R.id.btn_previous_page, Button.class, R.id.btn_next_page, Button.class,
				R.id.btn_on_off, Button.class, R.id.tv_music_song_name, TextView.class, R.id.tv_xiangguan, TextView.class,
				R.id.tv_music_singer, TextView.class, R.id.tv_music_curr_time, TextView.class,
				R.id.tv_music_total_time, TextView.class, R.id.tv_load_name, TextView.class,
				R.id.tv_album_title, TextView.class, R.id.tv_page_num, TextView.class, R.id.tv_change_resou, TextView.class,
				R.id.tv_voice_pageindex, TextView.class, R.id.tv_album_count, TextView.class,
				R.id.tv_voice_title, TextView.class, R.id.tv_album_pageindex, TextView.class,
				R.id.tv_clear_history_item, TextView.class, R.id.lv_history_list, ListView.class,
				R.id.lv_voice_list, RefreshListView.class, R.id.lv_album_list, RefreshListView.class,
				R.id.pb_load_icon, ProgressBar.class, R.id.flyt_lenovo, FrameLayout.class,
				R.id.viewPager, NoScrollVPager.class, R.id.gv_xmly_content_fenlei, GridView.class,
				R.id.rlyt_no_net_tips, RelativeLayout.class, R.id.edt_search, EditText.class, R.id.sekar_move, SeekBar.class,
				R.id.layout_limit_search, View.class, R.id.rlyt_xmly_title_background, RelativeLayout.class,
				R.id.rlyt_xmly_content, RelativeLayout.class, R.id.rlyt_music_lay, RelativeLayout.class,
				R.id.rlyt_search_lay, RelativeLayout.class, R.id.rlyt_history_lay, RelativeLayout.class,
				R.id.lnlyt_load_lay, RelativeLayout.class, R.id.xmly_sourch_layout, RelativeLayout.class,
				R.id.lnlyt_album_lay, LinearLayout.class, R.id.lnlyt_xiangguan_lay, LinearLayout.class,
				R.id.lnlyt_album_show_lay, LinearLayout.class, R.id.lnlyt_voice_show_lay, LinearLayout.class,
				R.id.xmly_zhunji_count_lay, LinearLayout.class, R.id.lnlyt_resou_lay, LinearLayout.class,
				R.id.xmly_tag_resouci, XCFlowLayout.class, R.id.tv_no_net, LinearLayout.class);
		check(R.layout.xima_viewpage_item, R.id.img1, ImageView.class, R.id.img2, ImageView.class,
				R.id.img3, ImageView.class, R.id.img4, ImageView.class, R.id.text1, TextView.class,
				R.id.text2, TextView.class, R.id.text3, TextView.class, R.id.text4, TextView.class);
		View suggestion = check(R.layout.xmly_lianxiang_layout,
				R.id.xmly_lianxiang_tv_name, TextView.class, R.id.xmly_history_clear, ImageView.class);
		// The page gives a suggestion's word RelativeLayout params.
		assertTrue(suggestion.findViewById(R.id.xmly_lianxiang_tv_name).getLayoutParams() instanceof RelativeLayout.LayoutParams);
		check(R.layout.xmly_zhuanji_layout, R.id.xmly_zhuanji_titel, TextView.class, R.id.tv_album_count, TextView.class,
				R.id.xmly_zhuanji_jishu, TextView.class, R.id.imv_load_icon, ImageView.class);
		check(R.layout.xmly_shenyin_layout, R.id.xmly_shenyin_titel, TextView.class, R.id.xmly_shenyin_time, TextView.class,
				R.id.xmly_shenyin_count, TextView.class, R.id.xmly_shenyin_name, TextView.class,
				R.id.xmly_shenyin_update, TextView.class, R.id.xmly_shenyin_img, ImageView.class);
		check(R.layout.conten_classify_titleadapter_item, R.id.title_name, TextView.class);
		check(R.layout.pop_item, R.id.read_tv, View.class, R.id.post_tv, View.class, R.id.play_tv, View.class);
	}
}
