package com.ellaza.meldeza.launcher.view.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.view.navi.adapter.FavoriteAdapter;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.fgfavn.android.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * The navigation pages' layouts hold the views their pages look up, under the classes the pages
 * cast them to; the pages' toast and waiting sign show what they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLayoutsTest {

	private Context mContext;

	@Before
	public void setUp() {
		mContext = Robolectric.buildActivity(Activity.class).setup().get();
		ScaleCalculator.init(mContext, 0, 1280f, 720f, 2f);
	}

	static void assertFinds(View root, int id, Class<?> cls) {
		View view = root.findViewById(id);
		String name = root.getResources().getResourceEntryName(id);
		assertNotNull(name + " is missing", view);
		assertTrue(name + " is a " + view.getClass().getName(), cls.isInstance(view));
	}

	private View inflate(int layout) {
		return LayoutInflater.from(mContext).inflate(layout, new FrameLayout(mContext), false);
	}

	@Test
	public void manNaviPageLayoutHoldsWhatManNaviPageFinds() {
		View page = inflate(R.layout.navi_man_navi);
		assertFinds(page, R.id.register_view, View.class);
		assertFinds(page, R.id.register_view_result, View.class);
		assertFinds(page, R.id.ecar_register_phoneno, ScaleEditText.class);
		assertFinds(page, R.id.ecar_register_subscribe, ScaleButton.class);
		assertFinds(page, R.id.title_tv, ScaleTextView.class);
		assertFinds(page, R.id.display_tv, ScaleTextView.class);
		assertFinds(page, R.id.status_img, ScaleImageView.class);
		assertFinds(page, R.id.layout, ScaleTextView.class);
		assertFinds(page, R.id.action_bt, ScaleButton.class);
		assertFinds(page, R.id.ecar_toast, ScaleTextView.class);
		assertFinds(page, R.id.ll_title_bar, TitleBarView.class);

		// As ManNaviPage sets its title bar: title on the left, no right title.
		TitleBarView titleBar = page.findViewById(R.id.ll_title_bar);
		titleBar.setLeftMiddleRightTitle(mContext.getString(R.string.manual_navigation), "", "");
		TextView left = titleBar.findViewById(R.id.tv_left_title);
		assertEquals("人工导航", left.getText().toString());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, titleBar.getRightTextView().getVisibility());
	}

	@Test
	public void roadConditionsLayoutHoldsWhatRoadConditionsFinds() {
		View page = inflate(R.layout.layout_road_conditions);
		assertFinds(page, R.id.page_two_road, View.class);
		assertFinds(page, R.id.lv_road_state, LinearLayout.class);
		assertFinds(page, R.id.tv_tmc_info, TextView.class);
		assertFinds(page, R.id.iv_tmc_state, ImageView.class);
		assertFinds(page, R.id.iv_tmc_icon, ImageView.class);
		assertFinds(page, R.id.iv_back_road_conditions, View.class);
	}

	@Test
	public void favoriteRowShowsNumberedNameAndAddressAndNoDistanceWithoutAPosition() {
		PoiFavorite poi = new PoiFavorite();
		poi.poiId = 3;
		poi.name = "人民公园";
		poi.address = "人民大道1号";
		View row = new FavoriteAdapter(mContext, Collections.singletonList(poi))
				.getView(0, null, new FrameLayout(mContext));
		assertEquals("3.人民公园", ((TextView) row.findViewById(R.id.tv_fav_name)).getText().toString());
		assertEquals("人民大道1号", ((TextView) row.findViewById(R.id.tv_fav_address)).getText().toString());
		// the navigate button shows the distance; unknown here
		assertEquals(View.GONE, row.findViewById(R.id.ll_fav_navi).getVisibility());
	}

	@Test
	public void toastViewShowsEachTextForTwoSeconds() {
		ToastView toast = new ToastView(mContext);
		((Activity) mContext).setContentView(toast);
		toast.showToast("起点与终点距离过近");
		assertEquals(View.VISIBLE, toast.getVisibility());
		assertEquals("起点与终点距离过近", toast.getText().toString());

		// A second text restarts the time: it is still shown when the first one would have gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		toast.showToast("请检查网络");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, toast.getVisibility());
		assertEquals("请检查网络", toast.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.GONE, toast.getVisibility());
	}

	@Test
	public void progressDailogViewShowsWhatIsWaitedFor() {
		ProgressDailogView progress = new ProgressDailogView(mContext);
		progress.setDes(R.string.now_search_waiting);
		TextView des = progress.findViewById(R.id.dialog_content_tv);
		assertEquals("正在搜索，请稍候…", des.getText().toString());
		progress.setDes("正在计算路线，请稍候…");
		assertEquals("正在计算路线，请稍候…", des.getText().toString());
	}
}
