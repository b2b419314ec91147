package com.evrovan.speech.utils;

import java.io.File;

/**
 * Where network errors of the recognizer are written. errorFileDir stays null when the directory
 * cannot be made.
 */
public class ErrorFileConfig {
    public static String errorFileDir;

    public static void init(String storagePath, String packageName) {
        String dir = storagePath + File.separator + "sogou" + File.separator + packageName
                + File.separator + "error" + File.separator;
        if (FileOperator.createDirectory(dir, true, false)) {
            errorFileDir = dir;
        }
    }
}
