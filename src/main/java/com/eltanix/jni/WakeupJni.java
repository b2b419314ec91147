package com.eltanix.jni;

/**
 * The wake-word engine (native): scores audio against the wake words and builds custom ones.
 */
public class WakeupJni {
    public native long createInst(String resFolder, int sampleRate, int type);

    public native void apiStart();

    public native float processData(byte[] audio, int size);

    public native int apiGenerateModel(String words, String folder);

    public native int apiUserData(byte[] audio, int size, int index);
}
