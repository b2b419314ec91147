package com.ellaza.android.launcher.widget;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {
	private static byte[] png() {
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, bo);
		return bo.toByteArray();
	}

	@Test
	public void defaultThenSizedImage() throws Exception {
		List<String> queries = Collections.synchronizedList(new ArrayList<String>());
		byte[] png = png();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> { queries.add(ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(200, png.length); try (OutputStream o = ex.getResponseBody()) { o.write(png); } });
		server.start();
		try {
			ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic?token=a";
			cache.setDrawable(url, view, android.R.drawable.ic_delete, 80, 80);
			assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
			final android.graphics.drawable.Drawable def = view.getDrawable();
			idleUntil(() -> view.getDrawable() != def);
			assertEquals("token=a&width=80&height=80&position=top", queries.get(0));
			ImageView view2 = new ImageView(RuntimeEnvironment.getApplication());
			cache.setDrawableCache(url, view2, android.R.drawable.ic_delete, 80, 80);
			assertSame(view.getDrawable(), view2.getDrawable());
			assertEquals(1, queries.size());
		} finally { server.stop(0); }
	}

	@Test
	public void failedImageIsFetchedAgain() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		byte[] png = png();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server drops the first 12 connections (more than one load tries), then serves the picture.
		server.createContext("/", ex -> { if (calls.incrementAndGet() <= 12) { ex.close(); return; }
			ex.sendResponseHeaders(200, png.length); try (OutputStream o = ex.getResponseBody()) { o.write(png); } });
		server.start();
		try {
			ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news.png";
			idleUntil(() -> { cache.setDrawableCache(url, view); return view.getDrawable() != null; });
			assertEquals(13, calls.get());
		} finally { server.stop(0); }
	}
}
