package com.meldeza.android.welink.wechat.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5Util
 *
 */

public class Md5Util {
    private static final char HEX_DIGITS_LOWER[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    },
        HEX_DIGITS_UPPER[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * md5 string.
     * 
     * @param string string to md5
     * @return md5ed string
     */
    public static String md5(String string) {
        return md5(string.getBytes());
    }

    /**
     * md5 byte array.
     * 
     * @param source bytes to md5
     * @return md5ed string
     */
    public static String md5(byte[] source) {
        if (source == null) {
            return "";
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.log("MD5Util", "MD5Util error : " + e.toString());
            e.printStackTrace();
            return "";
        }

        md.update(source);
        byte tmp[] = md.digest();
        return toHex(tmp, 0, tmp.length);
    }

    /**
     * Bytes as text (Base64), so that md5 of the text stands for the bytes and JSON can carry them.
     *
     * @param source bytes to encode
     * @return the Base64 text, "" for null
     */
    public static String encodeBytes(byte[] source) {
        if (source == null) {
            return "";
        }
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }

    /**
     * JPEG 二进制数据裁剪，截取到 SOS 段之前。
     * @param source JPEG 数据
     * @return 裁剪后的数据
     */
    public static byte[] trimJpeg(byte[] source) {
        if (source == null || source.length < 2) {
            return null;
        }
        if (source[0] == (byte) 0xFF && source[1] == (byte) 0xD8) {
            int i = 2;
            boolean found = false;
            while (i + 1 < source.length) {
                if (source[i+1] == (byte) 0xDA) {
                    found = true;
                    break;
                }
                if (i + 3 >= source.length) {
                    break;
                }
                i = i + 2 + (((source[i+2] & 0xFF) <<8 )+(source[i+3]&0xFF));
            }
            if (!found) {
                i = source.length;
            }
            byte[] newData = new byte[i];
            System.arraycopy(source, 0, newData, 0, i);
            return newData;
        } else {
            return source;
        }
    }

    /**
     * byte to hexadecimal string.
     * 
     * @param opData byte
     * @param offset offset
     * @param len bytes length
     * @return hex string
     */
    private static String toHex(byte[] opData, int offset, int len) {
        StringBuffer buf = new StringBuffer(len * 2);
        char hex[] = HEX_DIGITS_LOWER;
        for (int i = offset, count = len + offset; i < count; i++) {
            char c = hex[(opData[i] & 0xf0) >> 4];
            char d = hex[opData[i] & 0x0f];
            buf.append(c).append(d);
        }
        return buf.toString();
    }
}
