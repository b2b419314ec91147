/*
 * Shows an animated GIF fetched from a URL. setUrl records the address and starts a background
 * download; httpTest reads the whole response into memory and decodes it into a Movie; the handler
 * then invalidates the view on its own thread. onDraw picks the current frame from the time
 * elapsed since the first drawn frame, draws it scaled to fit and centred, and invalidates again,
 * so the animation keeps redrawing while a movie is set. DOWNLOAD_ADDR and mMovie are shared
 * between the UI and download threads, and both are written under the view's monitor.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络读取GIF数据并直接循环播放，无需先将其拷贝到本地
 */
public class GifView extends View {

    private Movie mMovie;
    /**
     * Uptime in milliseconds of the first frame drawn, where 0 means no frame has been drawn yet;
     * it is not reset when a new URL is set, so a new movie's frame times count from that same
     * start.
     */
    private long mPlayMovieTime;// 开始播放的时间
    private String DOWNLOAD_ADDR = "";// 服务器动态图片地址
    private Context context;

    public GifView(Context context) {
        super(context);
        this.context = context;
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        synchronized (this) {
            DOWNLOAD_ADDR = url;
        }

        readGifFormNet();// 子线程读取并保存网络图片
    }

    /**
     * 子线程读取并保存动态图片
     */
    private void readGifFormNet() {
        // Each setUrl call starts its own thread; a finished download only keeps its movie if its
        // address is still the current one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpTest();
                // Sent even when the download failed, so the view redraws once each download
                // thread ends.
                mHandler.sendEmptyMessage(0);// 读取完数据时发送此消息
            }
        }).start();

    }

    /**
     * 方便主线程更新视图
     */
    Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed the view, so invalidate is called
        // there rather than on the download thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                invalidate();
            super.handleMessage(msg);
        }
    };

    /**
     * 获取网络上的GIF图片数据
     */
    private void httpTest() {
        try {
            String addr = DOWNLOAD_ADDR;
            URL url = new URL(addr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream inStream = conn.getInputStream();// 通过输入流获取图片数据
            byte[] gifBytes = streamToBytes(inStream);// 得到图片的二进制数据
            Movie movie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
            synchronized (this) {
                // A null decode result also passes this check and clears the movie, after which
                // onDraw draws nothing.
                if (addr.equals(DOWNLOAD_ADDR)) {
                    mMovie = movie;
                }
            }
            inStream.close();
        } catch (IOException e) {
            // On failure mMovie keeps whatever value it had before.
            e.printStackTrace();
        }
    }

    /**
     * 将输入数据转换为二进制数据
     *
     * @param is 输入流
     * @return 输入流数据的二进制数据
     */
    private static byte[] streamToBytes(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Reads until the stream reports end with -1; an IOException ends the loop and the
            // bytes read so far are returned, so a failed or empty stream yields a short or empty
            // array.
            while ((len = is.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
        }
        return os.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, p);
        if (mMovie != null) {
            float scale_w = ((float) this.getWidth()) / mMovie.width();
            float scale_h = ((float) this.getHeight()) / mMovie.height();
            // Both axes use the smaller of the two ratios. Example: view 100x300, movie
            // 50x50 gives scale 2, x 0 and y (300-100)/2/2 = 50.
            if (!(scale_w > scale_h)) {
                scale_h = scale_w;
            } else {
                scale_w = scale_h;
            }
            canvas.scale(scale_w, scale_h);
            // The offsets are divided by the scale because the canvas is already scaled, which
            // puts them in movie pixels.
            float x = ((getWidth() - scale_w * mMovie.width()) / 2.0f) / scale_w;
            float y = ((getHeight() - scale_h * mMovie.height()) / 2.0f) / scale_h;

            long now = SystemClock.uptimeMillis();
            if (mPlayMovieTime == 0) {
                mPlayMovieTime = now;
            }
            int duration = mMovie.duration();
            if (duration == 0) {
                duration = 1000; // 时长未知时按1秒循环
            }
            // Example: a duration of 1000 ms and 2500 ms since the first frame gives frame time
            // 500.
            int relTime = (int) ((now - mPlayMovieTime) % duration);
            mMovie.setTime(relTime);
            mMovie.draw(canvas, x, y);
            // Schedules the next draw, which advances to a later frame.
            this.invalidate();
        }

    }
}
