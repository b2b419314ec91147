// Stand-in for the Sinovoice ejTTS player SDK (com.sinovoice.ejttsplayer): end of a text.
package com.sinovoice.ejttsplayer;

public interface TTSPlayerCompleteListener {
    void onComplete();
}
