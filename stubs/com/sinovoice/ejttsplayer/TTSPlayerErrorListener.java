// Stand-in for the Sinovoice ejTTS player SDK (com.sinovoice.ejttsplayer): a playing error.
package com.sinovoice.ejttsplayer;

public interface TTSPlayerErrorListener {
    void onError(int error);
}
