package com.eltanix.nlu.sr;

import java.util.Arrays;

/**
 * One packet for a decoder: type 1 start, 2 audio, 3 end, of session sessionId. The audio is
 * copied, because the decoders queue packets while the senders reuse their buffers.
 */
public class SpeechData {
    private byte[] data;
    private int length;
    private int type;
    private int sessionId;

    public SpeechData(byte[] data, int length, int type, int sessionId) {
        this.data = data == null ? null : Arrays.copyOf(data, length);
        this.length = length;
        this.type = type;
        this.sessionId = sessionId;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSessionId() {
        return sessionId;
    }
}
