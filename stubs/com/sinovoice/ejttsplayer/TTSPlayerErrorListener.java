// Stand-in for the sinovoice embedded TTS player SDK (see TTSPlayer).
package com.sinovoice.ejttsplayer;

public interface TTSPlayerErrorListener {
    void onError(int error);
}
