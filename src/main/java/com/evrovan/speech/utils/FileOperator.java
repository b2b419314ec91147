package com.evrovan.speech.utils;

import java.io.File;

public class FileOperator {

    /**
     * Makes the directory, with its missing parents when withParents is set. With deleteExisting,
     * a plain file standing at that path is removed first. Returns whether the directory exists.
     */
    public static boolean createDirectory(String path, boolean withParents, boolean deleteExisting) {
        File dir = new File(path);
        if (deleteExisting && dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            if (withParents) {
                dir.mkdirs();
            } else {
                dir.mkdir();
            }
        }
        return dir.isDirectory();
    }
}
