// Stand-in for the sinovoice embedded TTS player SDK (see TTSPlayer).
package com.sinovoice.ejttsplayer;

public interface TTSPlayerCompleteListener {
    void onComplete();
}
