package com.eltanix.netclient;

import android.util.Base64;

/**
 * Base64 helpers for the key and cipher texts.
 */
public class Coder {
    public static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static String encryptBASE64(byte[] key) {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
