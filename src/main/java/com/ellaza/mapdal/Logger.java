/*
 * Sends log messages to the Android log, a log file, or both, filtered by bit masks for level,
 * package and mode and by an optional tag set. Each public i, d, w or e call goes to one logX
 * method, which checks needOutput, may prefix caller or stack frames, passes the text to Log and,
 * in File mode, appends a tagged line to a shared StringBuffer. That buffer reaches the file once
 * it holds 4096 characters and again at cleanup. init must run before file logging because it
 * creates the buffer, and setMode opens the file when the File bit is set.
 */
package com.ellaza.mapdal;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public final class Logger {
    /**
     * Flush threshold in characters; write() empties the buffer only once its length reaches 4096.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4 << 10; // 4K
    private final static String DEBUG_TAG = "[D]";
    private final static String INFO_TAG = "[I]";
    private final static String WARN_TAG = "[W]";
    private final static String ERROR_TAG = "[E]";

    /**
     * While empty every tag passes; once any tag is added, only listed tags are logged.
     */
    private static HashSet<String> mFilterTags = new HashSet<String>();

    /**
     * Defaults are console only, every level, and only Package.Other, so calls marked with another
     * package are dropped until setPackage widens the mask.
     */
    private static int mMode = Mode.Console;
    private static int mLevel = Level.VERBOSE;
    private static int mPackage = Package.Other;

    private static File mLogFile;
    private static FileOutputStream mOutputStream;
    private static StringBuffer mMessageBuffer;

    /**
     * All three tests must pass, and a level or package argument passes only if all its bits are
     * in the mask: with mLevel = WARN|ERROR (12), a DEBUG call (2) gives 12 & 2 = 0 and is
     * dropped.
     */
    private static boolean needOutput(final int level, final int pkg, final String tag) {
        return (((mLevel & level) == level)
                && ((mPackage & pkg) == pkg)
                && ((0 == mFilterTags.size()) || mFilterTags.contains(tag)));
    }

    private static boolean needConsole() {
        return ((mMode & Mode.Console) == Mode.Console);
    }

    private static boolean needFile() {
        return ((mMode & Mode.File) == Mode.File);
    }

    private static boolean needMore() {
        return ((mMode & Mode.MoreInfo) == Mode.MoreInfo);
    }

    private static boolean needCallStack() {
        return ((mMode & Mode.CallStack) == Mode.CallStack);
    }

    /**
     * Truncates any existing file of that name; if opening fails mOutputStream stays null and the
     * log methods skip file output.
     */
    private static void open(String filename) {
        mLogFile = new File(filename);
        try {
            mOutputStream = new FileOutputStream(mLogFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes out the remaining buffer, then closes. This also runs if the File bit was cleared
     * before cleanup().
     */
    private static void close() {
        if (null != mOutputStream) {
            try {
                if ((null != mMessageBuffer)
                        && (0 != mMessageBuffer.length())) {
                    mOutputStream.write(mMessageBuffer.toString().getBytes());
                    mOutputStream.flush();
                }

                mOutputStream.close();
                mOutputStream = null;
                mLogFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getBytes() uses the platform default charset. The buffer is cleared while the lock is
     * held.
     */
    private static void write() {
        // Below the threshold nothing reaches the file until cleanup; with 4100 buffered
        // characters the whole buffer is written in one call.
        if (mMessageBuffer.length() >= DEFAULT_BUFFER_SIZE) {
            synchronized (mMessageBuffer) {
                try {
                    mOutputStream.write(mMessageBuffer.toString().getBytes());
                    mOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mMessageBuffer.setLength(0);        // Clear it
            }
        }
    }

    private static void getMetaInfo(final StringBuilder info, final StackTraceElement element) {
        info.append("at ");
        info.append(element.toString());
        info.append("\n");
    }

    /**
     * The fixed index 5 depends on the call chain public wrapper, logX, getMoreInfo; reaching it
     * by any other path reports a different frame.
     */
    private static void getMoreInfo(final StringBuilder info) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        StackTraceElement element = traces[5];

        getMetaInfo(info, element);
    }

    /**
     * Starts at the same index as getMoreInfo but appends every frame down to the bottom of the
     * stack, one "at ..." line each.
     */
    private static void getCallStack(final StringBuilder info) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        StackTraceElement element = null;

        for (int i = 5; i < traces.length; ++i) {
            element = traces[i];
            getMetaInfo(info, element);
        }
    }

    /**
     * With console output on, message is appended to info for Log.i, so the file line must not add
     * it again; without console it is added only to the file line. Example: i("hi") in File-only
     * mode buffers "[I][Mapbar] hi".
     */
    private static void logI(final int pkg,
            final String tag, final String message) {
        if (needOutput(Level.INFO, pkg, tag)) {
            final StringBuilder info = new StringBuilder(100);
            if (needMore()) {
                getMoreInfo(info);
            }

            if (needConsole()) {
                info.append(message);
                Log.i(tag, info.toString());
            }

            if (needFile() && (null != mOutputStream)) {
                if (needConsole()) {
                    mMessageBuffer.append(INFO_TAG).append(tag).append(" ")
                            .append(info.toString()).append("\n");
                } else {
                    mMessageBuffer.append(INFO_TAG).append(tag).append(" ")
                            .append(info.toString()).append(message)
                            .append("\n");
                }

                write();
            }
        }
    }

    private static void logD(final int pkg,
            final String tag, final String message) {
        if (needOutput(Level.DEBUG, pkg, tag)) {
            final StringBuilder info = new StringBuilder();
            if (needMore()) {
                getMoreInfo(info);
            }

            if (needConsole()) {
                info.append(message);
                Log.d(tag, info.toString());
            }

            if (needFile() && (null != mOutputStream)) {
                if (needConsole()) {
                    mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ")
                            .append(info.toString()).append("\n");
                } else {
                    mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ")
                            .append(info.toString()).append(message)
                            .append("\n");
                }

                write();
            }
        }
    }

    private static void logW(final int pkg,
            final String tag, final String message) {
        if (needOutput(Level.WARN, pkg, tag)) {
            final StringBuilder info = new StringBuilder();
            // CallStack takes precedence for warnings and errors: with MoreInfo and CallStack both
            // set, the full stack is logged rather than one frame, while logI and logD ignore
            // CallStack.
            if (needMore() && !needCallStack()) {
                getMoreInfo(info);
            } else if (needCallStack()) {
                getCallStack(info);
            }

            if (needConsole()) {
                info.append(message);
                Log.w(tag, info.toString());
            }

            if (needFile() && (null != mOutputStream)) {
                if (needConsole()) {
                    mMessageBuffer.append(WARN_TAG).append(tag).append(" ")
                            .append(info.toString()).append("\n");
                } else {
                    mMessageBuffer.append(WARN_TAG).append(tag).append(" ")
                            .append(info.toString()).append(message)
                            .append("\n");
                }

                write();
            }
        }
    }

    /**
     * Same flow as logW at ERROR level, using Log.e and the "[E]" prefix in the file.
     */
    private static void logE(final int pkg,
            final String tag, final String message) {
        if (needOutput(Level.ERROR, pkg, tag)) {
            final StringBuilder info = new StringBuilder();
            if (needMore() && !needCallStack()) {
                getMoreInfo(info);
            } else if (needCallStack()) {
                getCallStack(info);
            }

            if (needConsole()) {
                info.append(message);
                Log.e(tag, info.toString());
            }

            if (needFile() && (null != mOutputStream)) {
                if (needConsole()) {
                    mMessageBuffer.append(ERROR_TAG).append(tag).append(" ")
                            .append(info.toString()).append("\n");
                } else {
                    mMessageBuffer.append(ERROR_TAG).append(tag).append(" ")
                            .append(info.toString()).append(message)
                            .append("\n");
                }

                write();
            }
        }
    }

    /**
     * Replaces the whole mask, so setMode(Mode.Console | Mode.File) keeps console output while
     * adding the file. A file named <root>/<millis>.log opens only when none is open, and clearing
     * the File bit later leaves it open until cleanup.
     */
    public static void setMode(final int mode) {
        mMode = mode;
        if (needFile() && (null == mOutputStream)) {
            StringBuilder filename = new StringBuilder(String.valueOf(NativeEnv
                    .getRootDirectory()));
            filename.append("/").append(System.currentTimeMillis())
                    .append(".log");
            open(filename.toString());
        }
    }

    public static int getMode() {
        return mMode;
    }

    public final class Mode {
        public static final int Console = 1 << 0;
        public static final int File    = 1 << 1;
        public static final int MoreInfo = 1 << 2;
        public static final int CallStack = 1 << 3;
    }

    public static void setLevel(final int level) {
        mLevel = level;
    }

    public static int getLevel() {
        return mLevel;
    }

    /**
     * VERBOSE combines all four level bits, value 15.
     */
    public final class Level {
        public static final int INFO     = 1 << 0;
        public static final int DEBUG     = 1 << 1;
        public static final int WARN     = 1 << 2;
        public static final int ERROR    = 1 << 3;
        public static final int VERBOSE = INFO | DEBUG | WARN | ERROR;
    }

    public static void setPackage(final int pkg) {
        mPackage = pkg;
    }

    /**
     * Tags are matched exactly against the tag passed to each call, such as "[HttpConnection]";
     * adding a duplicate changes nothing.
     */
    public static void addFilterTag(final String... tags) {
        synchronized (mFilterTags) {
            for (final String tag : tags) {
                mFilterTags.add(tag);
            }
        }
    }

    public static void removeFilterTag(final String... tags) {
        synchronized (mFilterTags) {
            for (final String tag : tags) {
                mFilterTags.remove(tag);
            }
        }
    }

    public static int getPackage() {
        return mPackage;
    }

    /**
     * All combines all six package bits, value 63; a call's pkg must lie wholly inside the mask
     * set by setPackage.
     */
    public final class Package {
        public static final int Mapdal     = 1 << 0;
        public static final int Map        = 1 << 1;
        public static final int Navi     = 1 << 2;
        public static final int Poiquery = 1 << 3;
        public static final int Bus        = 1 << 4;
        public static final int Other     = 1 << 5;
        public static final int All      = Mapdal | Map | Navi | Poiquery | Bus | Other;
    }

    /**
     * Must run before any file output; calling it again discards buffered text not yet written.
     */
    protected static void init() {
        mMessageBuffer = new StringBuffer();
    }

    /**
     * Writes remaining buffered text and closes the file; a later setMode with the File bit opens
     * a new file.
     */
    protected static void cleanup() {
        close();
    }

    /**
     * Overloads without pkg use Package.Other and those without tag use
     * JNaviCoreConfig.DEFAULT_TAG.
     */
    public static void i(final String message) {
        logI(Package.Other, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void i(final String tag, final String message) {
        logI(Package.Other, tag, message);
    }

    public static void i(final int pkg,
            final String message) {
        logI(pkg, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void i(final int pkg,
            final String tag, final String message) {
        logI(pkg, tag, message);
    }

    public static void d(final String message) {
        logD(Package.Other, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void d(final String tag, final String message) {
        logD(Package.Other, tag, message);
    }

    public static void d(final int pkg,
            final String message) {
        logD(pkg, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void d(final int pkg,
            final String tag, final String message) {
        logD(pkg, tag, message);
    }

    public static void w(final String message) {
        logW(Package.Other, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void w(final String tag, final String message) {
        logW(Package.Other, tag, message);
    }

    public static void w(final int pkg,
            final String message) {
        logW(pkg, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void w(final int pkg,
            final String tag, final String message) {
        logW(pkg, tag, message);
    }

    public static void e(final String message) {
        logE(Package.Other, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void e(final String tag, final String message) {
        logE(Package.Other, tag, message);
    }

    public static void e(final int pkg,
            final String message) {
        logE(pkg, JNaviCoreConfig.DEFAULT_TAG, message);
    }

    public static void e(final int pkg,
            final String tag, final String message) {
        logE(pkg, tag, message);
    }
}
