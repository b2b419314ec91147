package com.meldeza.android.welink.wechat.api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the chat client.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            DebugLog.log("FileUtil", "readBytes " + path + " : " + e);
            return null;
        }
    }
}
