// Stand-in for the native voice activity detector behind com.eltanix.jni.HawkVadJni: a plain
// energy threshold on each 10 ms frame it is given.
package com.eltanix.shadows;

import com.eltanix.jni.HawkVadJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HawkVadJni.class)
public class ShadowHawkVadJni {
    /** Mean absolute 16-bit sample value from which a frame counts as speech. */
    public static final int SPEECH_LEVEL = 500;

    private static final int FRAME_SIL = 2;
    private static final int FRAME_SIG = 3;
    private static final int SIL_START = 4;
    private static final int SIG_START = 7;

    private int silenceTransLength = 10;
    private int speechTransLength = 7;
    private boolean inSpeech;
    private int loudFrames;
    private int quietFrames;

    @Implementation
    protected long vad_new() {
        return 1;
    }

    @Implementation
    protected void vad_setParam(long inst, int frequency, int silenceTransLength, int speechTransLength,
                                int param4, int param5, int param6, int allowPauseFrames, int param8) {
        this.silenceTransLength = silenceTransLength;
        this.speechTransLength = speechTransLength;
    }

    @Implementation
    protected int vad_start(long inst) {
        inSpeech = false;
        loudFrames = 0;
        quietFrames = 0;
        return 0;
    }

    /**
     * speechTransLength loud frames in a row start speech (7); silenceTransLength quiet frames in
     * a row start silence (4); other frames give 3 (loud) or 2 (quiet).
     */
    @Implementation
    protected int vad_process_data(long inst, byte[] frame, int size) {
        long sum = 0;
        for (int i = 0; i + 1 < size; i += 2) {
            sum += Math.abs((short) ((frame[i] & 0xff) | (frame[i + 1] << 8)));
        }
        if (size >= 2 && sum / (size / 2) >= SPEECH_LEVEL) {
            quietFrames = 0;
            if (!inSpeech && ++loudFrames >= speechTransLength) {
                inSpeech = true;
                return SIG_START;
            }
            return FRAME_SIG;
        }
        loudFrames = 0;
        if (inSpeech && ++quietFrames >= silenceTransLength) {
            inSpeech = false;
            return SIL_START;
        }
        return FRAME_SIL;
    }
}
