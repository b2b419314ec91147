package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.meldeza.launcher.Host;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.BottomView;
import com.ellaza.meldeza.launcher.view.navi.CitySelectView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.LaneView;
import com.ellaza.meldeza.launcher.view.navi.LeftDisplayBoard;
import com.ellaza.meldeza.launcher.view.navi.LeftView;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.MyTripMainView;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.NaviSetingView;
import com.ellaza.meldeza.launcher.view.navi.NearBySearchView;
import com.ellaza.meldeza.launcher.view.navi.NearByView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.RightView;
import com.ellaza.meldeza.launcher.view.navi.RouteDetailView;
import com.ellaza.meldeza.launcher.view.navi.RouteSetingView;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.SimMapView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.TopDisplayBoard;
import com.ellaza.meldeza.launcher.view.navi.TopView;
import com.fgfavn.android.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map, search and my-trip pages' layouts (their panels need MainActivity as their context)
 * hold the views MapPage, SearchPage and MyTripPage look up, under the classes they cast to.
 */
@RunWith(RobolectricTestRunner.class)
@Category(Host.class)
public class MapSearchTripLayoutsTest {

	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		mActivity = new Host().start();
	}

	private View inflate(int layout) {
		return LayoutInflater.from(mActivity).inflate(layout, null);
	}

	private static void assertFinds(View root, int id, Class<?> cls) {
		View view = root.findViewById(id);
		String name = root.getResources().getResourceEntryName(id);
		assertNotNull(name + " is missing", view);
		assertTrue(name + " is a " + view.getClass().getName(), cls.isInstance(view));
	}

	@Test
	public void mapPageLayoutHoldsWhatMapPageFinds() {
		View page = inflate(R.layout.navi_mappage_layout);
		assertFinds(page, R.id.mapview, MyMapView.class);
		assertFinds(page, R.id.bottomView, BottomView.class);
		assertFinds(page, R.id.rightView, RightView.class);
		assertFinds(page, R.id.leftView, LeftView.class);
		assertFinds(page, R.id.leftDisplayBoard, LeftDisplayBoard.class);
		assertFinds(page, R.id.topDisplayBoard, TopDisplayBoard.class);
		assertFinds(page, R.id.routeDetailView, RouteDetailView.class);
		assertFinds(page, R.id.smallmap, SimMapView.class);
		assertFinds(page, R.id.naviSetingView, NaviSetingView.class);
		assertFinds(page, R.id.topView, TopView.class);
		assertFinds(page, R.id.nearBySearchView, NearBySearchView.class);
		assertFinds(page, R.id.mapPage_progress_bar, ProgressDailogView.class);
		assertFinds(page, R.id.myToastView, ToastView.class);
		assertFinds(page, R.id.mapBackground, View.class);
		assertFinds(page, R.id.dataToastLayout, RelativeLayout.class);
		assertFinds(page, R.id.dataToastClose, ImageView.class);
		assertFinds(page, R.id.naviPreferenceSetingView, RouteSetingView.class);
		assertFinds(page, R.id.laneView, LaneView.class);
	}

	@Test
	public void searchPageLayoutHoldsWhatSearchPageFinds() {
		View page = inflate(R.layout.navi_searchpage_layout);
		assertFinds(page, R.id.ll_title_bar, TitleBarView.class);
		assertFinds(page, R.id.search_view, SearchView.class);
		assertFinds(page, R.id.search_result_view, SearchResultView.class);
		assertFinds(page, R.id.search_nearby_view, NearByView.class);
		assertFinds(page, R.id.search_cityselect_view, CitySelectView.class);
		assertFinds(page, R.id.search_favorite_view, FavoriteView.class);
		assertFinds(page, R.id.myToastView, ToastView.class);
		assertFinds(page, R.id.mapPage_progress_bar, ProgressDailogView.class);
	}

	@Test
	public void myTripPageLayoutHoldsWhatMyTripPageFinds() {
		View page = inflate(R.layout.navi_mytrippage_layout);
		assertFinds(page, R.id.ll_title_bar, TitleBarView.class);
		assertFinds(page, R.id.mytrip_main_view, MyTripMainView.class);
		assertFinds(page, R.id.mytrip_hisdest_view, MytripHistDestView.class);
		assertFinds(page, R.id.mytrip_favorite_view, FavoriteView.class);
		assertFinds(page, R.id.myToastView, ToastView.class);
		assertFinds(page, R.id.mapPage_progress_bar, ProgressDailogView.class);
		View main = page.findViewById(R.id.mytrip_main_view);
		for (int id : new int[] { R.id.ll_go_home, R.id.ll_home_route_edit, R.id.layout_home_limit, R.id.ll_go_company,
				R.id.ll_company_route_edit, R.id.layout_company_limit }) {
			assertNotNull(main.findViewById(id));
		}
	}
}
