// Stand-in for the speech SDK's native echo canceller (AEC), which can't be had here. It cancels no
// echo: the microphone channel (the first one) passes through unchanged, and it reports no status.
package com.evrovan.speech.utils;

public class InitJni {

    public static void initAec() {
    }

    public static void setPara(int key, int value) {
    }

    public static void resetAec() {
    }

    public static void aecProcess(int frameIndex, short[] mic, int micLength, short[] reference,
                                  int referenceLength, short[] segment, short[] output, int[] length,
                                  int[] status, int[] delay, int[] segmentFlag) {
        System.arraycopy(mic, 0, segment, 0, micLength);
        length[0] = micLength;
    }
}
