package com.meldeza.android.welink.muapi;

/**
 * 通道代码的跟踪点; 不记录任何内容(日志由 GlobalConfig.DEBUG 下的 Utils.writeTxtToFile 记录).
 */
public final class LogHelper {

    private static final LogHelper instance = new LogHelper();

    public static void trace() {
    }

    public static LogHelper getInstance() {
        return instance;
    }
}
