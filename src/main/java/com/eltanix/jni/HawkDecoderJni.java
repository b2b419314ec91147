package com.eltanix.jni;

/**
 * The offline decoder engine (native): decoding, dictionary tags and the NLU template file reader.
 */
public class HawkDecoderJni {
    public native long initDecoder(String confPath);

    public native long createDecoderWithSampleRate(long resourcePtr, int sampleRate, int modelRate);

    public native long apiCreateResult();

    public native void initTagRes(long resourcePtr);

    public native int startDecoder(long decoderPtr);

    public native void addStartupScene(long decoderPtr, String scene);

    public native int startDecoderWithScene(long decoderPtr, String scene);

    public native int processData(long decoderPtr, byte[] data, int size);

    public native int getResult(long decoderPtr, long resultPtr, STTResult result);

    public native void destroyDecoder(long decoderPtr);

    public native long createTagInst(long resourcePtr, String tag, String name, float immediRatio);

    public native void addTagContext(long tagPtr, String context1, String context2);

    public native int addTextAsTag(long tagPtr, String text, float beta, int type);

    public native void processTag(long tagPtr);

    public native void destoryTagInst(long tagPtr);

    public static native int isEncryptFile(String path);

    public static native String processFile(String path);
}
