package com.ellaza.android.net.cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Reply bodies kept as files, one a URL, named by the MD5 of the URL. HttpHandler puts the cache
 * period's stamp (ct=) into the URL, so an entry is found only within its period.
 */
public class HttpDataCache {
    private static HashMap<File, HttpDataCache> instances = new HashMap<File, HttpDataCache>();
    private File dir;

    private HttpDataCache(File dir) {
        this.dir = dir;
    }

    /**
     * The cache of daily and hourly entries.
     */
    public static synchronized HttpDataCache getInstance(File dir) {
        HttpDataCache cache = instances.get(dir);
        if (cache == null) {
            cache = new HttpDataCache(dir);
            instances.put(dir, cache);
        }
        return cache;
    }

    /**
     * The cache of monthly entries.
     */
    public static HttpDataCache getInstance_m(File dir) {
        return getInstance(dir);
    }

    /**
     * @return the saved bytes, or null when there are none
     */
    public synchronized Object loadData(String url) {
        File file = fileOf(url);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void saveData(String url, byte[] data) {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File fileOf(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
