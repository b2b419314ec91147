/*
 * Callback contract for the TTS player's error, progress and state-change events, which
 * TTSPlayerInit's internal listener forwards here.
 */
package com.ellaza.meldeza.news.service;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

public interface ITTSPlayer {
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int startPos, int endPos);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);
}
