// Stand-in for the Sinovoice ejTTS player SDK (com.sinovoice.ejttsplayer): the index of the
// character being spoken and the text's length.
package com.sinovoice.ejttsplayer;

public interface TTSPlayerProgressListener {
    void onProgressChange(int index, int length);
}
