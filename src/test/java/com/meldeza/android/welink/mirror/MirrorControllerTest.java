package com.meldeza.android.welink.mirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.meldeza.android.welink.codecapi.WLCodecController;
import com.meldeza.android.welink.codecapi.WLCodecListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MirrorControllerTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mirroringSendsTheWindowAsJpegFrames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        WLCodecController codec = new WLCodecController(activity, new WLCodecListener() {
            public void onCallBack(int type, byte[] data) {
                frames.add(data);
            }

            public void onScreenNoUpdate() {
            }

            public void onCodecStatusCallBack(int status, Object obj) {
            }
        });
        codec.start(2);
        try {
            for (int i = 0; i < 100 && frames.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            codec.stop();
        }
        Bitmap frame = BitmapFactory.decodeByteArray(frames.get(0), 0, frames.get(0).length);
        assertEquals(MirrorController.width, frame.getWidth());
        assertEquals(MirrorController.height, frame.getHeight());
    }
}
