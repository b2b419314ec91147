// Stand-in for the car-link SDK's MU controller (com.meldeza.android.welink.muapi.MuController), a
// part of the SDK that did not come with the project: it keeps its mode and run state and does
// nothing else; in particular it never marks the link authorised (only the head unit's handshake does).
package com.meldeza.android.welink.muapi;

import android.content.Context;

public class MuController {

    private final MuApiListener listener;
    private int mode;
    private boolean running;

    public MuController(Context context, MuApiListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
