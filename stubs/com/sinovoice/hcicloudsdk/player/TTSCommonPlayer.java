// Stand-in for the Sinovoice hcicloud SDK (com.sinovoice.hcicloudsdk): the player events.
package com.sinovoice.hcicloudsdk.player;

public class TTSCommonPlayer {
    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN,
        PLAYER_EVENT_PROGRESS,
        PLAYER_EVENT_END
    }
}
