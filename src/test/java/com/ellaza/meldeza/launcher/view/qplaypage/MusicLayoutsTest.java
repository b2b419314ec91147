package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.widget.DraggableGridViewPager;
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
}
