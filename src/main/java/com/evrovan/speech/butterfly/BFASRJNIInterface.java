/*
 * Static wrappers over a native speech decoder loaded from a shared library when the class is
 * initialized. Each public method calls one private native method and catches
 * UnsatisfiedLinkError, so a missing or unlinked library is logged instead of thrown. Wrappers
 * that return int give -1 in that case, so a negative result can mean either a link failure or a
 * native error. Callbacks are registered by passing one object and then the names of its methods
 * for the native side to invoke.
 */
package com.evrovan.speech.butterfly;

import com.evrovan.speech.utils.LogUtil;

import java.io.FileDescriptor;

class BFASRJNIInterface {

    static {
        // A load failure is only logged and class initialization still completes. Every later
        // native call then throws UnsatisfiedLinkError, which the wrappers catch.
        try {
            System.loadLibrary("butterfly");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.loge("Could not load native library");
        }
    }

    /**
     * Object whose named methods the native side invokes; Butterfly passes itself.
     */
    private static native void bfjSetCallbackObject(Object object);

    /**
     * Takes a method name rather than a reference, so the name must match a method on the
     * registered callback object; Butterfly passes "onSpeechEnd".
     */
    private static native void bfjSetCallbackMethodOnSpeechEnd(String name);

    private static native void bfjSetCallbackMethodOnResult(String name);

    private static native void bfjSetCallbackMethodOnWakeUp(String name);

    /*init decoder by a speech model file path
     */
    private static native int bfjDecoderInitByPath(String localModelPath);


    /*init decoder by a speech model file descriptor and a start offset
     */
    private static native int bfjDecoderInit(FileDescriptor modelFileDescriptor, long startOffset);

    private static native int bfjStartDecode();

    /*feed data to decoder
     */
    private static native int bfjSetData(short buffer[], int length, boolean isLastBuffer);

    private static native int bfjStopDecode();


    /*set the max time of decoding
     *input : time in milliseconds
     */
    private static native void bfjSetMaxTimeInMilliSec(int maxTime);

    /**
     * Butterfly passes min 3000 and max 1000 during model setup.
     */
    private static native void bfjSetVadThreshold(int min, int max);

    private static native void bfjSetUtterance(String uttInfo);

    private static native void bfjSetHTKDir(String dir);

    private static native void bfjSetWakeUpWords(String wakeupWords);


    private static native void bfjClearWakeUpWords();

    private static native void bfjDecoderDestroy();


    private static native void bfjSetVadEnabled(boolean isVadEnabled);

    private static native void bfjSetAutoStopEnabled(boolean isAutoStopEnabled);


    private static native void bfjSetDoClientVadEnabled(boolean isDoClientVadEnabled);

    private static native void bfjSetCommaEnabled(boolean isCommaEnabled);

    private static native void bfjSetWAVDir(String dir);

    public static void setCallbackObject(Object object) {
        try {
            bfjSetCallbackObject(object);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetCallbackObject");
            e1.printStackTrace();
        }
    }

    public static void setCallbackMethodOnSpeechEnd(String name) {
        try {
            bfjSetCallbackMethodOnSpeechEnd(name);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetCallbackMethodOnSpeechEnd");
            e1.printStackTrace();
        }
    }

    public static void setCallbackMethodOnResult(String name) {
        try {
            bfjSetCallbackMethodOnResult(name);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetCallbackMethodOnResult");
            e1.printStackTrace();
        }
    }

    public static void destroyDecoder() {
        try {
            bfjDecoderDestroy();
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjDecoderDestroy");
            e1.printStackTrace();
        }
    }

    /**
     * Returns the native result, which Butterfly treats as failure when negative, or -1 if the
     * library is not linked.
     */
    public static int initDecoder(FileDescriptor modelFileDescriptor, long startOffset) {
        try {
            LogUtil.log("BFASRJNIInterface #initDecoder(FileDescriptor fileDescriptor,long startOffset) ");
            return bfjDecoderInit(modelFileDescriptor, startOffset);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjDecoderInit");
            e1.printStackTrace();
            return -1;
        }
    }

    public static int startDecode() {
        try {
            LogUtil.log("BFASRJNIInterface # bfjStartDecode()");
            return bfjStartDecode();
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjStartDecode");
            e1.printStackTrace();
            return -1;
        }
    }

    /**
     * Logs only the error text, without a stack trace. Butterfly calls this once per audio chunk
     * on its decode thread.
     */
    public static int setData(short buffer[], int length, boolean isLast) {
        try {
            return bfjSetData(buffer, length, isLast);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetData," + e1);
            return -1;
        }
    }

    /**
     * Returns the native status, or -1 on link failure; Butterfly reports any negative value as a
     * decode error.
     */
    public static int stopDecode() {
        try {
            LogUtil.log("BFASRJNIInterface # stopDecode()");
            return bfjStopDecode();
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjStopDecode");
            e1.printStackTrace();
            return -1;
        }
    }

    /**
     * Butterfly sets 30000 ms here before loading the model.
     */
    public static void setMaxTimeInMilliSec(int maxTime) {
        try {
            bfjSetMaxTimeInMilliSec(maxTime);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetMaxTimeInMilliSec");
            e1.printStackTrace();
        }
    }

    public static void setVadEnabled(boolean isVadEnabled) {
        try {
            bfjSetVadEnabled(isVadEnabled);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to setVadEnabled");
            e1.printStackTrace();
        }
    }

    public static void setVadThreshold(int min, int max) {
        try {
            bfjSetVadThreshold(min, max);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetVadThreshold");
            e1.printStackTrace();
        }
    }

    public static void setCommaEnabled(boolean isCommaEnabled) {
        try {
            bfjSetCommaEnabled(isCommaEnabled);
        } catch (UnsatisfiedLinkError e1) {
            LogUtil.loge("Failed to bfjSetCommaEnabled");
            e1.printStackTrace();
        }
    }

    /**
     * Butterfly disables this, along with VAD and commas, after each successful model load.
     */
    public static void setAutoStopEnabled(boolean isAutoStopEnabled) {
        try {
            bfjSetAutoStopEnabled(isAutoStopEnabled);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.loge("Failed to setAutoStopEnabled");
            e.printStackTrace();
        }
    }
}
