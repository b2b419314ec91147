package com.ellaza.meldeza.news.service;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

/**
 * Receives player events forwarded by TTSPlayerInit; register it with TTSPlayerInit.setITTSPlayer.
 */
public interface ITTSPlayer {
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent paramPlayerEvent, int paramInt);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent paramPlayerEvent, int paramInt1, int paramInt2);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent paramPlayerEvent);
}
