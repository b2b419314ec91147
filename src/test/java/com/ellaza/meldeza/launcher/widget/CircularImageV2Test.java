package com.ellaza.meldeza.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.online.OnlineServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A chat avatar: its URL is loaded through the chat client's image loader (here 小李's head on the
 * loopback group-navigation server, a green square) and shown inside a circle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularImageV2Test {

	@Test
	public void avatarLoadsFromItsUrlInsideACircle() throws Exception {
		OnlineServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CircularImageV2 avatar = new CircularImageV2(activity);
		avatar.setScaleType(ImageView.ScaleType.FIT_XY);
		avatar.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
		avatar.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
		avatar.layout(0, 0, 64, 64);

		avatar.setImageUrl("https://service.example/welink/api-wxgroup/group/getImgBy.json?groupid=g1&userid=u1");
		// Until the image arrives the view shows an empty bitmap; the loader hands it on 100 ms later.
		long end = System.currentTimeMillis() + 10000;
		while (((BitmapDrawable) avatar.getDrawable()).getBitmap() == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}

		Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		avatar.draw(new Canvas(shot));
		assertEquals(Color.rgb(0x2e, 0x7d, 0x32), shot.getPixel(32, 32));
		assertEquals(0, Color.alpha(shot.getPixel(2, 2)));
	}
}
