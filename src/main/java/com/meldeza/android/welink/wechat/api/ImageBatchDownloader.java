package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meldeza.android.welink.wechat.http.ByteArrayRequest;
import com.meldeza.android.welink.wechat.http.RequestQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Downloads images into a folder, each into a file named by the md5 of its URL, and reports once
 * all are done: success when every one was saved, failure otherwise. Reports on the main thread.
 */
public class ImageBatchDownloader {

    /** Outcome of the whole batch. */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final Context context;
    private final File dir;
    private final List<String> urls;
    private final Callback callback;
    private int pending;
    private boolean failed;

    public ImageBatchDownloader(Context context, String dir, List<String> urls, Callback callback) {
        this.context = context;
        this.dir = new File(dir);
        this.urls = urls;
        this.callback = callback;
    }

    public final void start() {
        dir.mkdirs();
        pending = urls.size();
        if (pending == 0) {
            // Nothing to download: the batch is done at once, and reports success on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    done();
                }
            });
        }
        for (final String url : urls) {
            RequestQueueManager.getInstance(context).getRequestQueue().add(new ByteArrayRequest(url,
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] data) {
                            try (FileOutputStream out = new FileOutputStream(new File(dir, Md5Util.md5(url)))) {
                                out.write(data);
                            } catch (IOException e) {
                                DebugLog.log("ImageBatchDownloader", "save " + url + " : " + e);
                                failed = true;
                            }
                            done();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DebugLog.log("ImageBatchDownloader", "download " + url + " : " + error);
                            failed = true;
                            done();
                        }
                    }));
        }
    }

    private void done() {
        if (--pending > 0) {
            return;
        }
        if (failed) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }
}
