package com.eltanix.jni;

/**
 * The voice activity detector engine (native). vad_process_data takes one 10 ms frame and returns
 * an event: 2/3 silent/speech frame, 4/5 silence start, 7 speech start.
 */
public class HawkVadJni {
    public native long vad_new();

    public native void vad_setParam(long inst, int frequency, int silenceTransLength, int speechTransLength,
                                    int param4, int param5, int param6, int allowPauseFrames, int param8);

    public native int vad_start(long inst);

    public native int vad_process_data(long inst, byte[] frame, int size);
}
