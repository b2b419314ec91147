/*
 * A static logging helper that writes through android.util.Log. Each public method calls
 * logWithTrace with a level and a tag. logWithTrace prefixes the message with the thread id and
 * one formatted stack frame, and log maps the level to the matching Log call. isEnabled and
 * isLoggable always return true, so no message is filtered out. setGlobalExceptionHandler puts a
 * logger in front of the existing default handler for uncaught exceptions.
 */
package com.meldeza.android.welink.control.input;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * {@code InputLog} 输入调试信息打印辅助类
 * <p/>
 *
 */
public final class InputLog {

    /**
     * Logs at level 5, the error level, under the fixed tag KEY_EVENT.
     */
    public static void logKeyEvent(String msg) {
        logWithTrace(5, "KEY_EVENT", msg, null, false);
    }

    /**
     * Logs at level 5 under the caller's tag; it behaves like logException with no throwable.
     */
    public static void logError(String tag, String msg) {
        logWithTrace(5, tag, msg, null, false);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        logWithTrace(5, tag, msg, tr, false);
    }

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isLoggable(String tag, int level) {
        return true;
    }

    /**
     * Formatting options for a stack trace line.
     *
     * @see #logWithTrace(int, String, String, Throwable, boolean)
     */
    public enum TraceStyle {
        /**
         * Both constants prefix the frame with a tab and "at " and shorten the class name, so
         * formatTrace formats them the same way.
         */
        FIRST(true, true), SUBSEQUENT(true, true);

        private boolean prefixed;

        private boolean shortensClassName;

        TraceStyle(boolean prefixed, boolean shortensClassName) {
            this.prefixed = prefixed;
            this.shortensClassName = shortensClassName;
        }

        public boolean hasPrefix() {
            return prefixed;
        }

        public boolean shortensClass() {
            return shortensClassName;
        }
    }

    @Deprecated
    public static void debug(String tag, String msg) {
        logWithTrace(2, tag, msg, null, false);
    }

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    private static void logWithTrace(int priority, String tag, String msg, Throwable tr, boolean trace) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        final Thread thread = Thread.currentThread();
        final StackTraceElement[] stackTrace = thread.getStackTrace();
        // The first line is threadId|frame|message, using the frame at stackTrace[4]. Which code
        // that frame belongs to depends on how many frames the runtime and the public wrapper add,
        // so calling logWithTrace from a different depth shifts it. The throwable is attached only
        // to this line.
        log(priority, tag,
                thread.getId() + "|" + formatTrace(TraceStyle.FIRST, null, stackTrace[4]) + "|" + msg, tr);
        // Every public method passes trace as false, so this loop runs only when trace is true. It
        // then writes each deeper frame as its own line, without a throwable.
        for (int i = 5; trace && i < stackTrace.length; i++) {
            log(priority, tag, formatTrace(TraceStyle.SUBSEQUENT, thread, stackTrace[i]).toString(), null);
        }
    }

    // Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    private static void log(int priority, String tag, String msg, Throwable tr) {
        // A level outside 1 to 5 matches no case, so the message is dropped silently.
        switch (priority) {
            case 1:
                if (tr != null) {
                    Log.v(tag, msg, tr);
                } else {
                    Log.v(tag, msg);
                }
                break;
            case 2:
                if (tr != null) {
                    Log.d(tag, msg, tr);
                } else {
                    Log.d(tag, msg);
                }
                break;
            case 3:
                if (tr != null) {
                    Log.i(tag, msg, tr);
                } else {
                    Log.i(tag, msg);
                }
                break;
            case 4:
                if (tr != null) {
                    Log.w(tag, msg, tr);
                } else {
                    Log.w(tag, msg);
                }
                break;
            case 5:
                if (tr != null) {
                    Log.e(tag, msg, tr);
                } else {
                    Log.e(tag, msg);
                }
                break;
        }
    }

    private static StringBuilder formatTrace(TraceStyle style, Thread thread, StackTraceElement elem) {
        String className = elem.getClassName();
        int lineNumber = elem.getLineNumber();
        String methodName = elem.getMethodName();
        String fileName = elem.getFileName();

        StringBuilder builder = new StringBuilder();
        if (style.hasPrefix()) {
            builder.append("\tat ");
        }
        if (style.shortensClass()) {
            builder.append(shortClassName(className)).append(".").append(methodName).append("(").append(fileName)
                    .append(":").append(lineNumber).append(")");
        } else {
            builder.append(className).append(".").append(methodName).append("(").append(fileName).append(":")
                    .append(lineNumber).append(")");
        }
        return builder;
    }

    /**
     * Returns the part after the last dot. A nested class keeps its $ suffix, and a name without
     * dots comes back whole.
     */
    private static String shortClassName(String className) {
        String[] splits = className.split("\\.");
        return splits[splits.length - 1];
    }

    private static BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);

    /**
     * 设置全局异常捕获：先打印异常，再交给原有的默认处理器 <br>
     * 示例： public static void main(String[] args){ InputLog.setGlobalExceptionHandler();
     * //anything you want to run } </p>
     */
    public static void setGlobalExceptionHandler() {
        // The previous default handler is captured before it is replaced, so each uncaught
        // exception is logged and then passed on. Calling this method again wraps the current
        // wrapper, which adds another GLOBAL log line per exception.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {
                logException("GLOBAL", "uncaughtException", exception);
                defaultHandler.uncaughtException(thread, exception);
            }
        });
    }
}
