/*
 * Loads images from URLs into ImageViews through a shared memory cache. display shows a
 * placeholder, then shows the cached bitmap or starts a download on a three-thread pool. The
 * download task puts the bitmap into the cache and posts back to the main handler, which calls
 * display again so the cache-hit path shows it. The cache, handler, pool and view-to-task map are
 * static, shared by all instances and created by the first constructor. One ImageView is treated
 * as a background: its bitmap goes to QPlayUtil together with a page message instead of into the
 * view.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fgfavn.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 图片显示工具
 */
public class ImageCacheUtil {
    //创建线程池
    private static ExecutorService mThreadPool;
    //缓存
    private static LruCache<String, Bitmap> mCache;
    //用来切换到UI线程
    private static Handler mHandler;
    private Context mContext;
    private int id;

    public ImageCacheUtil(Context context) {
        mContext = context;
        if (mCache == null) {
            //最大内存的8分之一作为缓存容量，大于的话会自动释放掉
            int availMem = (int) (Runtime.getRuntime().maxMemory() / 8);
            // Example: a 256 MB heap limit gives a capacity of 32 MB, counted in bytes by sizeOf.
            mCache = new LruCache<String, Bitmap>(availMem) {
                //测量loadCache中的bitmap大小
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    //通过像素算，就是图片尺寸大小
                    int byteCount = value.getHeight() * value.getRowBytes();
                    // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as
                    // 40000.
                    return byteCount;
                }
            };
        }
        if (mHandler == null) {
            // Bound to the looper of the thread that first constructs the class; every download
            // result is delivered there.
            mHandler = new Handler();
        }
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(3);
        }
    }

    //用来记录 ImageView和线程任务的绑定关系
    private static Map<ImageView, Future<?>> mTaskTags = new LinkedHashMap<>();

    /**
     * 用来向外界暴露显示网络图片的方法；内存中有就直接显示，没有就放到执行队列中从网络加载
     *
     * @param iv  用来显示图片的控件
     * @param url 网络图片的请求地址
     */
    public void display(RelativeLayout rl, ImageView iv, String url, int id) {
        // Kept per instance and read again by each download callback, so the placeholder used then
        // is the id from the latest display call on this instance.
        this.id = id;
        if (iv.getId() != R.id.xmly_background_img) {
            iv.setImageResource(id);
        }
        //从内存中来获取数据
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            if (iv.getId() != R.id.xmly_background_img) {
                iv.setImageBitmap(bitmap);
            } else {
                //显示喜马拉雅背景图片
                QPlayUtil.xmlybandBitmap = bitmap;
                ((MainActivity) mContext).sendToPage(1, 53, null);
            }
        } else {
            loadBitmapFromNet(iv, url);
        }
    }

    /**
     * 从网络加载图片
     *
     * @param iv  显示图片的控件
     * @param url 图片地址
     */
    private void loadBitmapFromNet(ImageView iv, String url) {
        //判断当前ImageView是否绑定了其他线程任务
        Future<?> future = mTaskTags.get(iv);
        if (future != null) {
            //判断这些正在执行的任务是否被执行还是没被执行完
            if (!future.isCancelled() && !future.isDone()) {

                // Interrupts an unfinished earlier load for the same view; if that load already
                // posted a result, the cancellation check in the callback drops it.
                future.cancel(true);
            }
        }
        //将任务放进线程池执行，返回Future对象
        ImageLoadTask task = new ImageLoadTask(iv, url);
        Future<?> submit = mThreadPool.submit(task);
        // Set only after submission, so the task can start with mFuture still null; the callback
        // treats null as not cancelled.
        task.mFuture = submit;
        //绑定
        mTaskTags.put(iv, submit);
    }

    //Runnable只是提供一个任务描述，要让其执行需要借助线程池来执行
    class ImageLoadTask implements Runnable {
        private ImageView iv;
        private String mUrl;
        volatile Future<?> mFuture;

        public ImageLoadTask(ImageView imageView, String url) {
            mUrl = url;
            iv = imageView;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);//连接超时30秒 Timeout超时
                connection.setReadTimeout(30000);//读取超时30秒
                connection.connect();//请求连接
                int code = connection.getResponseCode();//如果是200，说明连接成功服务器正常返回数据
                // Any other status leaves the view on its placeholder, and nothing is posted.
                if (code == 200) {
                    //输入流
                    inputStream = connection.getInputStream();

                    //得到Bitmap对象
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    // A null decode result makes LruCache.put throw, which the catch logs, so
                    // nothing is posted.
                    mCache.put(mUrl, bitmap);//将数据加载到缓存中去

                    //现在显示图片是非UI线程来显示，直接使用ImageView会报异常
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Future<?> own = mFuture;
                            if (own != null && own.isCancelled()) {
                                return;
                            }
                            // Goes back through display, which now finds the bitmap in the cache;
                            // if it was evicted in the meantime, a new download starts.
                            display(null, iv, mUrl, id);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    // Runs on every path, including errors and non-200 responses.
                    connection.disconnect();
                }
            }
        }

    }
}
