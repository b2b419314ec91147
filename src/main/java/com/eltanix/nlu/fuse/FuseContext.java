package com.eltanix.nlu.fuse;

import com.eltanix.nlu.sr.SRResult;

/**
 * The results of one session, indexed by decoder type (0 local, 1 online; null until it arrives),
 * and the index that a filter chose.
 */
public class FuseContext {
    public SRResult[] results;
    private int resultIndex = -1;

    public FuseContext(int decoderNum) {
        results = new SRResult[decoderNum];
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public int getResultIndex() {
        return resultIndex;
    }
}
