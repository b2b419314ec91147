package com.meldeza.android.tmc.draw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Feeds traffic strings to DrawTmcManager the way the road-conditions page does (size, callback,
 * Start) and checks what onDrawData receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class DrawTmcManagerTest {

    private DrawTmcManager manager;
    private CountDownLatch done;
    private int flag;
    private Bitmap drawn;

    @Before
    public void setUp() {
        manager = DrawTmcManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setImageSize(720, 480);
        manager.setmOnDrawMap(new onDrawMap() {
            @Override
            public void onDrawData(int state, Bitmap bitmap) {
                flag = state;
                drawn = bitmap;
                done.countDown();
            }
        });
    }

    @After
    public void tearDown() {
        manager.CleanUp();
    }

    /** Starts one drawing and waits for its callback; drawings closer than 500 ms are dropped. */
    private void draw(String data) throws InterruptedException {
        Thread.sleep(510);
        done = new CountDownLatch(1);
        manager.Start(data);
        assertTrue("no callback for " + data, done.await(20, TimeUnit.SECONDS));
    }

    private static int pixels(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eachTypeDrawsItsPicture() throws Exception {
        String[] inputs = {
                // 0 city board: two sides of one road, "x,y,...#name|state" joined by '$'
                "0|[10,60,120,60,250,60,370,60#长安街|1$10,80,120,80,250,80,370,80#长安街|3]",
                // 1 label map: grid | colour keys, markers, marker labels | line keys, lines
                "1|[10,8]|[a,1;b,3][0,2,2;1,8,2;2,8,6][;a;西直门][;b;东直门][;a;安定门]"
                        + "|[x,1;y,23][0,1;x;二环路][1,2;y;东二环]",
                // 2 roundabout: grid | title | labels | tracks "x0,y0,x1,y1,colour"
                "2|[40,40]|[国贸桥]|[北;东;南;西]"
                        + "|[20,0,20,10,1;40,20,30,20,2;20,40,20,30,3;0,20,10,20,1]",
                // 3 lanes: main segment count | label and colour codes | left/right branches
                "3|[3]|[京藏高速,11,12,23]|[清河,11;;;辅路,32]",
                // 5 route labels: size | points "id,x,y" | names | lines "points;key;colour"
                "5|[40,30]|[0,2,5;1,20,5;2,38,5;3,38,25]|[a,北四环;b,京承高速]|[0,1,2;a;1][2,3;b;23]",
        };
        for (String input : inputs) {
            draw(input);
            assertEquals(input, 1, flag);
            assertTrue(input, 720 * 480 - pixels(drawn, Color.TRANSPARENT) > 500);
            if (input.startsWith("3")) {
                // The lanes' main route is set as outline and labelled in blue.
                assertTrue(pixels(drawn, Color.rgb(0x3f, 0x69, 0xda)) > 100);
                // The left branch of joint 1 meets the main route at y 320 (margins 40).
                assertTrue(Color.alpha(drawn.getPixel(300, 320)) != 0);
            }
            if (input.startsWith("5")) {
                // The labels are the only white: both names are placed beside their lines.
                assertTrue(pixels(drawn, Color.WHITE) > 50);
            }
        }
    }

    @Test
    public void malformedDataReportsFailure() throws Exception {
        // Each drawer catches its parse error and reports 0.
        String[] inputs = {"0|[10,60,370,60#长安街]", "1|[10,8]", "2|[40,40]", "3|[3]", "5|[40,30]"};
        for (String input : inputs) {
            draw(input);
            assertEquals(input, 0, flag);
        }
    }
}
