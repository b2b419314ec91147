// Stand-in for the sinovoice embedded TTS player SDK (see TTSPlayer).
package com.sinovoice.ejttsplayer;

public interface TTSPlayerProgressListener {
    void onProgressChange(int textIndex, int textLength);
}
