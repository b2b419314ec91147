package com.ellaza.android.provider;

import static com.ellaza.android.control.AppActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderTest {
	private HttpServer server;
	private String base;
	private final CountDownLatch slowReply = new CountDownLatch(1);
	private final List<Object[]> replies = new ArrayList<Object[]>();

	/** Its parser keeps the reply body, as the launcher's providers do. */
	private final Provider provider = new Provider(RuntimeEnvironment.getApplication()) {
		@Override
		public ResultParser createResultParser() {
			return new ResultParser() {
				@Override
				public ProviderResult parseResult(int requestCode, int code, String body) {
					ProviderResult result = new ProviderResult();
					result.setResponseStr(body);
					return result;
				}
			};
		}
	};

	private final OnProviderListener listener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int status, ProviderResult result) {
			replies.add(new Object[] {requestCode, status, result,
					Looper.myLooper() == Looper.getMainLooper()});
		}

		@Override
		public void onReadResponse(int requestCode, int value) {
		}
	};

	@Before
	public void startServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/slow")) {
				try {
					slowReply.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			byte[] body = ("reply to " + path).getBytes("UTF-8");
			exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		slowReply.countDown();
		server.stop(0);
	}

	@Test
	public void getReachesListenerOnMainThreadWithStatusZero() throws Exception {
		provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 7, -1, base + "/news");
		// Callers may set the listener after the request has gone out.
		provider.setOnProviderListener(listener);
		idleUntil(() -> !replies.isEmpty());
		assertEquals(7, replies.get(0)[0]);
		assertEquals(0, replies.get(0)[1]);
		assertEquals("reply to /news", ((ProviderResult) replies.get(0)[2]).getResponseStr());
		assertEquals(true, replies.get(0)[3]);
	}

	@Test
	public void errorReplyGivesMinusOneAndNoResult() throws Exception {
		provider.setOnProviderListener(listener);
		provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 8, -1, base + "/broken");
		idleUntil(() -> !replies.isEmpty());
		assertEquals(8, replies.get(0)[0]);
		assertEquals(-1, replies.get(0)[1]);
		assertNull(replies.get(0)[2]);
		assertEquals(true, replies.get(0)[3]);
	}

	/** A day-cached request that got an error page asks again, rather than getting the page as 200. */
	@Test
	public void errorReplyIsNotCached() throws Exception {
		final List<Integer> codes = new Vector<Integer>();
		for (int i = 1; i <= 2; i++) {
			MyHttpHandler handler = new MyHttpHandler(RuntimeEnvironment.getApplication());
			handler.setCache(HttpHandler.CacheType.ONE_DAY);
			handler.setRequest(base + "/broken", HttpHandler.HttpRequestType.GET);
			handler.setHttpHandlerListener((code, message, data) -> codes.add(code));
			handler.execute();
			final int n = i;
			idleUntil(() -> codes.size() == n);
		}
		assertEquals(500, (int) codes.get(1));
	}

	@Test
	public void releaseCancelsUnansweredRequests() throws Exception {
		provider.setOnProviderListener(listener);
		final MyHttpHandler handler = provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 9, -1,
				base + "/slow");
		ProviderManager.release();
		slowReply.countDown();
		idleUntil(() -> handler.getStatus() == AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(handler.isCancelled());
		assertTrue(replies.isEmpty());
	}
}
