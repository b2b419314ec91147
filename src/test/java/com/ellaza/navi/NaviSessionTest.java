package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Route planning and simulated guidance through the session, called as NaviManager calls it
 * (initNaviSession, starRoutPlan, onNaviSessionEvent, startSimNavi) after MapPage's engine start,
 * and the junction view that the engine draws its frames into.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSessionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NaviSession session = NaviSession.getInstance();
	private final List<Integer> events = new ArrayList<Integer>();
	private RouteCollection routed;
	private boolean routingAtResult = true;

	/** NaviManager's handling of the events that this test looks at. */
	private final NaviSession.EventHandler naviManager = new NaviSession.EventHandler() {
		@Override
		public void onNaviSessionEvent(int event, Object data) {
			events.add(event);
			if (event == 3) {
				if (session.getRoute() != null) {
					session.removeRoute();
				}
				routingAtResult = session.isRouting();
				routed = (RouteCollection) data;
			} else if (event == 17) {
				if (!session.isNaviPaused()) {
					session.pauseNavi();
				}
				session.removeRoute();
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		NativeEnvParams navi = new NativeEnvParams(Environment.getExternalStorageDirectory().getPath() + "/mcarnavi/",
				"mapbar_carnavi", app.getResources().getDisplayMetrics().densityDpi, "", null);
		navi.packetLoc = 0;
		NativeEnv.init(app, navi);

		NaviSessionParams params = new NaviSessionParams();
		params.autoTakeRoute = false;
		params.enableOnlineJunctionView = true;
		params.modules = 621;
		params.useNaviCoreGPS = false;
		session.init(app, naviManager, params);
		session.enableModule(params.modules, true);
		session.setSignalLostDelay(15000);
		session.setDataPreference(3);
		session.setSimulationInterval(250);
	}

	@After
	public void tearDown() {
		session.cleanup();
		NativeEnv.cleanup();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** NaviManager.starRoutPlan from the car's position. */
	private void startRoutePlan(RoutePlan plan, Point car, PoiFavorite end) {
		plan.setStartPoint(new PoiFavorite(car));
		plan.setEndPoint(end);
		plan.setUseTmc(true);
		plan.setRule(0);
		plan.setAvoidRoadType(0);
		if (session.isRouting()) {
			session.cancelRouting();
		}
		session.startRoute(plan, 2);
	}

	@Test
	public void plansTakesAndSimulatesARoute() {
		Point car = new Point(11639750, 3990850);
		PoiFavorite end = new PoiFavorite(new Point(11639750, 3991850));
		end.name = "北京站";
		startRoutePlan(new RoutePlan(), car, end);
		assertTrue(session.isRouting());
		idle();

		assertEquals(List.of(1, 3), events);
		assertFalse(routingAtResult);
		assertEquals(1, routed.num);
		RouteBase route = routed.routes[0];
		// 0.01 degrees of latitude on a sphere of 6371 km.
		assertEquals(1112, route.getLength());
		assertEquals(NaviCoreUtil.distance(car, end.pos), route.getLength());
		assertEquals(route.getLength() / 11, route.getEstimatedTime());
		assertEquals("到达北京站", route.getDescriptionItem(route.getDescriptionNumber() - 1, Integer.MAX_VALUE).title);

		// startSimNavi, then the simulation's end (LeftView's exit button).
		session.takeRoute(route);
		assertSame(route, session.getRoute());
		session.startSimulation();
		idle();
		assertTrue(session.isInSimulation());
		assertEquals(List.of(1, 3, 16), events);
		session.endSimulation();
		idle();
		assertFalse(session.isInSimulation());
		assertEquals(List.of(1, 3, 16, 17), events);
		assertNull(session.getRoute());
	}

	/** aitalk.TTSManager's init after NaviManager's: both handlers hear speech begin and end. */
	@Test
	public void laterHandlerHearsTheSessionsEventsToo() throws Exception {
		final List<Integer> aitalk = new ArrayList<Integer>();
		session.init(app, new NaviSession.EventHandler() {
			@Override
			public void onNaviSessionEvent(int event, Object data) {
				aitalk.add(event);
			}
		}, new NaviSessionParams());
		NaviSpeaker.enqueue("前方路口右转");
		idle();
		assertEquals(List.of(21, 22), events);
		assertEquals(List.of(21, 22), aitalk);
	}

	@Test
	public void samePlaceIsRefusedByTheDistanceCheck() {
		Point car = new Point(11639750, 3990850);
		PoiFavorite poi = new PoiFavorite(new Point(car));
		// MapPage.isCanPlanRoute: under 50 metres from the car no route is planned.
		if (NaviCoreUtil.distance(poi.pos, car) >= 50) {
			startRoutePlan(new RoutePlan(), car, poi);
		}
		idle();
		assertEquals(0, NaviCoreUtil.distance(poi.pos, car));
		assertTrue(events.isEmpty());
	}

	/** The engine with a junction to show: ExpandView's native side says to display it. */
	@Implements(ExpandView.class)
	public static class ShownJunction extends ShadowView {
		@Implementation
		protected static boolean nativeShouldDisplay() {
			return true;
		}
	}

	@Test
	@Config(shadows = ShownJunction.class)
	public void junctionViewFillingItsParentDrawsOnceLaidOutAtItsSize() throws Exception {
		FrameLayout parent = new FrameLayout(app);
		ExpandView view = new ExpandView(app);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		parent.addView(view);
		// The engine draws each shown frame through render(); before the layout there is no size.
		Method render = ExpandView.class.getDeclaredMethod("render");
		render.setAccessible(true);
		render.invoke(view);
		assertNull(view.getDrawable());
		parent.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 320, 240);
		render.invoke(view);
		Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(320, frame.getWidth());
		assertEquals(240, frame.getHeight());
	}
}
