package com.ellaza.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map view laid out as the map page lays out its subclass, and zoomed through its renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class MapZoomControllerTest {

	/** Records the calls that the app's MapView subclass overrides. */
	static class RecordingMapView extends MapView {
		final List<String> calls = new ArrayList<String>();

		RecordingMapView(Context context) {
			super(context);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			super.onSurfaceCreated(gl, config);
			calls.add("created");
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			super.onSurfaceChanged(gl, w, h);
			calls.add("changed " + w + "x" + h);
		}

		@Override
		public void onCameraChanged(int changeType) {
			calls.add("camera " + changeType);
		}
	}

	private RecordingMapView layOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecordingMapView view = new RecordingMapView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(800, 480));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void laidOutViewZoomsInOneLevelAboutItsCentre() {
		RecordingMapView view = layOut();
		assertEquals(Arrays.asList("created", "changed 800x480"), view.calls);
		MapRenderer renderer = view.getMapRenderer();
		Point center = renderer.getWorldCenter();

		new MapZoomController(renderer).zoom(true);
		play(400);

		assertEquals(14f, renderer.getZoomLevel(), 1e-4f);
		assertEquals(center, renderer.getWorldCenter());
		assertTrue(view.calls.contains("camera " + 0x80));
	}

	@Test
	public void zoomStartedMidwayCarriesOnToTheNextLevel() {
		MapRenderer renderer = layOut().getMapRenderer();
		MapZoomController controller = new MapZoomController(renderer);

		controller.zoom(true);
		play(150);
		float midway = renderer.getZoomLevel();
		assertTrue(midway > 13f && midway < 14f);
		controller.zoom(true);
		play(400);

		assertEquals(15f, renderer.getZoomLevel(), 1e-4f);
		assertEquals(15f, controller.getZoomLevel(), 1e-4f);
	}
}
