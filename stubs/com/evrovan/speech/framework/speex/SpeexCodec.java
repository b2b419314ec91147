// Stand-in for the speech SDK's native Speex encoder, which can't be had here (no served package
// encodes Speex). It does not compress: each frame is written as 16-bit little-endian PCM.
package com.evrovan.speech.framework.speex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpeexCodec {
    protected long handle;

    protected void setHandle(long handle) {
        this.handle = handle;
    }

    protected long createEncoder(int mode, int quality) {
        return 1;
    }

    protected int encodedSizeInBytes(long handle, int samples) {
        return handle == 0 ? 0 : samples * 2;
    }

    protected int encode(long handle, short[] frame, byte[] out) {
        int samples = Math.min(frame.length, out.length / 2);
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(frame, 0, samples);
        return samples * 2;
    }

    protected void destroyEncoder(long handle) {
    }
}
