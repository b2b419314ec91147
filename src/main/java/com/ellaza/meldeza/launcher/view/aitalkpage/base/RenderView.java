/*
 * Base SurfaceView whose subclasses draw by overriding onRender. A background thread calls
 * onRender about every 16 ms, or every 100 ms while Configs.isConnectCar is set. surfaceCreated
 * starts that thread and surfaceDestroyed stops it, and both sides hold surfaceLock, so stopping
 * waits for any frame in progress to be posted. In car-connected mode frames go into an offscreen
 * bitmap that onDraw copies to the view, while the surface canvas is locked and posted untouched.
 * On the SM-N9500 model, raising the surface to the top waits until startShow.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;

public abstract class RenderView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the
     * delayed runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Held for the whole of each frame and while the stop flag is cleared, so once
     * surfaceDestroyed returns the thread locks no more canvases.
     */
    private final Object surfaceLock = new Object();
    protected int backGroundColor = Color.argb(0, 0, 0, 0);
    private RenderThread renderThread;
    private Bitmap bitmapCache;
    private Canvas canvasCache;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setZOrderOnTop(true);// 重设时再提升至顶层
        }
    };

    public RenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, R.styleable.RenderView2);
            int color = array.getColor(0, -1);
            // An unset attribute fails this test and leaves the transparent background. Alpha is
            // dropped: 0x40FF8000 becomes opaque red 255, green 128, blue 0.
            if (array.hasValue(0) && color != 0) {
                int red = (color & 0xff0000) >> 16;
                int green = (color & 0x00ff00) >> 8;
                int blue = (color & 0x0000ff);
                backGroundColor = Color.rgb(red, green, blue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null)
                array.recycle();
        }
        this.getHolder().addCallback(this);
        // Every other model goes on top with a transparent format right away; for SM-N9500 the
        // z-order change waits for startShow.
        if (!TextUtils.equals("SM-N9500", Build.MODEL)) {
            this.setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    public RenderView(Context context) {
        this(context, null);
    }

    public RenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startShow() {
        if (TextUtils.equals("SM-N9500", Build.MODEL)) {
            // Removing first keeps at most one pending raise: two startShow calls 100 ms apart run
            // the runnable once, 400 ms after the second call.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 400);
        }
        this.setVisibility(View.VISIBLE);
    }

    public void startDismiss() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (Configs.isConnectCar) {
            canvas.drawBitmap(bitmapCache, 0, 0, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 连接车机
        if (Configs.isConnectCar) {
            // SurfaceView skips onDraw by default; clearing this flag lets onDraw copy the cache.
            setWillNotDraw(false);
            // Sized once from the view's current size; surfaceChanged is empty, so a later resize
            // keeps this bitmap.
            bitmapCache =
                    Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            canvasCache = new Canvas(bitmapCache);
        }
        renderThread = new RenderThread(holder);
        renderThread.setName("welinklauncher_RenderView_surfaceCreated");
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            renderThread.setRun(false);
        }
    }

    /**
     * Hook for subclasses, called on the render thread. dt counts milliseconds since the thread
     * started, because last is set only once: a frame 2 s in gets about 2000.
     */
    protected void onRender(Canvas canvas, long dt) {

    }

    /**
     * 刷新线程
     */
    private class RenderThread extends Thread {
        private boolean running = true;
        private SurfaceHolder surfaceHolder;

        private long SLEEP_TIME = 16;

        public RenderThread(SurfaceHolder surfaceHolder) {
            super("RenderThread");
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {
            long last = System.currentTimeMillis();
            Canvas canvas;
            while (true) {
                synchronized (surfaceLock) {
                    if (running) {
                        // Returns null while the surface can't be drawn; that frame is skipped but
                        // the loop still sleeps.
                        canvas = surfaceHolder.lockCanvas(); // 锁定一个canvas,进行绘制
                        if (canvas != null) {
                            if (Configs.isConnectCar) {
                                onRender(canvasCache, System.currentTimeMillis() - last);
                            } else {
                                onRender(canvas, System.currentTimeMillis() - last);
                            }
                            surfaceHolder.unlockCanvasAndPost(canvas);// 解锁canvas,并显示
                        }
                    } else
                        break;
                }
                try {
                    // Read on every pass, so a change to Configs.isConnectCar alters the rate on
                    // the next frame. Render time adds to this sleep, so 16 ms gives somewhat
                    // under 60 frames per second.
                    SLEEP_TIME = Configs.isConnectCar ? 100 : 16;
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void setRun(boolean b) {
            running = b;
        }
    }
}
