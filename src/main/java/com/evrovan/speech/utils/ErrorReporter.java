package com.evrovan.speech.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one record for each reported network error to a file under ErrorFileConfig.errorFileDir,
 * named by tag. Nothing is written while that directory is unset.
 */
public class ErrorReporter {
    public static final String DEFAULT_TAG = "network_error";

    public static synchronized void report(String tag, int errorCode, String imei, String startTime,
                                           int sequenceNo, Throwable throwable) {
        if (ErrorFileConfig.errorFileDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String record = String.format(Locale.US, "%s code:%d imei:%s startTime:%s sn:%d\n%s\n",
                time, errorCode, imei, startTime, sequenceNo, Log.getStackTraceString(throwable));
        try (Writer writer = new FileWriter(ErrorFileConfig.errorFileDir + tag + ".log", true)) {
            writer.write(record);
        } catch (IOException e) {
            LogUtil.loge("ErrorReporter # cannot write error file: " + e.getMessage());
        }
    }
}
