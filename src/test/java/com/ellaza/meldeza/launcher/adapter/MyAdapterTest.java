package com.ellaza.meldeza.launcher.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.bean.MusicHallBean;
import com.fgfavn.android.launcher.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAdapterTest {

	/** A music hall tile shows its picture and title, also when its row view is reused. */
	@Test
	public void hallTilesShowTheirPictureAndTitle() {
		MyAdapter adapter = new MyAdapter(RuntimeEnvironment.getApplication(), R.layout.item_draggable_qq_grid,
				Arrays.asList(new MusicHallBean(R.drawable.qplay_qqmusic_ic_a, "Hot"),
						new MusicHallBean(R.drawable.qplay_qqmusic_ic_b, "New")));

		View tile = adapter.getView(1, null, null);
		assertEquals("New", ((TextView) tile.findViewById(R.id.txtv_music_hall_title)).getText().toString());
		ImageView picture = tile.findViewById(R.id.imgv_music_hall_pic);
		assertEquals(R.drawable.qplay_qqmusic_ic_b, shadowOf(picture.getDrawable()).getCreatedFromResId());

		assertSame(tile, adapter.getView(0, tile, null));
		assertEquals("Hot", ((TextView) tile.findViewById(R.id.txtv_music_hall_title)).getText().toString());
		assertEquals(R.drawable.qplay_qqmusic_ic_a, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
