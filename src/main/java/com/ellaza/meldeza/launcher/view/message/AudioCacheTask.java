/*
 * Downloads a voice message's audio on a background thread, caches it to a file, then reports
 * success on the handler's thread. start stores the message and runs run() on an IThread. run
 * takes the URL from the message's extra field and calls startCacheData, which issues a GET
 * request, drops a leading header through inputStreamHeaderFilter and writes the remaining bytes
 * to the CacheManager file. Only after the copy finishes does it post VOICE_GET_SUCCESS.
 * handleMessage then sends a receive notice through WLMuManager and passes the message to
 * PlatformManager.receive.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.CacheManager;
import com.ellaza.meldeza.launcher.util.IThread;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * As a Handler built with the default constructor, it posts to the looper of the thread that
 * creates it, so that thread needs a Looper.
 */
public class AudioCacheTask extends Handler implements Runnable {

    private Context mContext = null;
    private WeMessage mWeMessage = null;

    private AudioCacheTask(){}

    public AudioCacheTask(Context context) {
        mContext = context;
    }

    public void start(WeMessage weMessage) {
        // A second start before the first download ends replaces the message that both the worker
        // and handleMessage read.
        mWeMessage = weMessage;
        new IThread(this).start();
    }

    private static final int VOICE_GET_SUCCESS = 6666;
    private static final int VOICE_GET_FAILURE = 6665;

    @Override
    public void run() {
        Thread.currentThread().setName("welinklauncher_wxAudioDownloadCache");
        if(mWeMessage == null) {
            return;
        }
        String url = mWeMessage.getExtra();
        startCacheData(url);
    }

    /**
     * 缓存数据
     *
     * @param value
     */
    void startCacheData(String value) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(value);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20 * 1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Any status other than 200 ends without a file and without a notice.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                // The header is consumed before the file is opened, so the cache holds only the
                // bytes after it.
                inputStreamHeaderFilter(is);
                File file = CacheManager.getFile(value);
                // If getFile returns null, the FileOutputStream constructor throws and the catch
                // below logs it.
                if (file != null && !file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // Posted only after every byte is written; any exception skips it, so no notice is
                // sent for a failed download.
                sendMessage(Message.obtain(this, VOICE_GET_SUCCESS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the success code triggers any work here.
        if(msg.what == VOICE_GET_SUCCESS){
            if(mWeMessage != null) {
                WLMuManager.getInstance(mContext).sendData(MainApplication.getInstance().toMsgReceive(0));
                PlatformManager.getInstance(mContext).receive(mWeMessage);
            }
        }
    }

    /**
     * Skips a length-prefixed header. It reads one byte b and then b−1 more bytes. For example, b
     * = 5 skips 4 more bytes (5 in all), and b = 1 skips none. Because Java bytes are signed, b ≤
     * 0 (including values 0x80–0xFF) reads 2 more bytes instead.
     */
    private void inputStreamHeaderFilter(InputStream is) throws Exception {
        byte[] sizeBuf = new byte[1];
        int size = 0;
        readFully(is, sizeBuf);
        size = sizeBuf[0] - 1;
        byte[] fix;
        if(size >= 0) {
            fix = new byte[size];
        } else {
            fix = new byte[2];
        }
        readFully(is, fix);
        byte first = 0;
        if(fix.length > 0) {
            first = fix[0];
        }
        byte second = 0;
        if(fix.length >  1) {
            second = fix[1];
        }
    }

    /**
     * Loops because read may return fewer bytes than asked. An early end throws, which makes
     * startCacheData stop before creating the file.
     */
    private static void readFully(InputStream is, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = is.read(buf, off, buf.length - off);
            if (n == -1) {
                throw new IOException("Unexpected end of stream");
            }
            off += n;
        }
    }

}
