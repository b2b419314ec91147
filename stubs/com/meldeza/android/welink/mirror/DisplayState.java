// Stand-in for the car-link SDK's screen encoder (com.meldeza.android.welink.mirror.DisplayState: a
// virtual display and the phone's hardware video codec, a device part). Each frame draws the
// activity's window into a bitmap of the video size and hands it on as a JPEG; touches and keys from
// the head unit go straight to the activity.
package com.meldeza.android.welink.mirror;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class DisplayState extends BaseCodec {

    private final Activity activity;
    private DataCallback callback;
    private boolean running;
    private boolean paused;
    private long downTime;

    public DisplayState(Activity activity) {
        super(activity);
        this.activity = activity;
        this.quality = 80;
    }

    public void setDataCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void setWH(int width, int height, boolean keepLinkView, int offsetX, int offsetY) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int fps) {
    }

    public void initCodec(int type) {
    }

    public void setRecordView(View view) {
    }

    public void setLinkView(View view) {
    }

    public void start() {
        running = true;
        paused = false;
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void takeFrame() {
        View view = activity.getWindow().getDecorView();
        if (!running || paused || callback == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        callback.onDataReceived(out.toByteArray());
    }

    public void sendKeyEvent(final int action, final int keyCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
            }
        });
    }

    // action: 0 down, 1 up, 2 move
    public void sendTouchEvent(int action, int x, int y) {
        sendMultiTouchEvent(action, new int[]{x}, new int[]{y});
    }

    public void sendMultiTouchEvent(int action, int[] xs, int[] ys) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        int count = Math.min(xs.length, ys.length);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = ys[i];
            coords[i].pressure = action == MotionEvent.ACTION_UP ? 0 : 1;
        }
        final MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchTouchEvent(event);
            }
        });
    }
}
