// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the player's listener.
package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {
    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int start, int end);

    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int error);
}
