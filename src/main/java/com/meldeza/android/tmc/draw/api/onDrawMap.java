package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;

/**
 * Receives the drawn picture: flag 1 when the drawing completed, 0 when it failed.
 */
public interface onDrawMap {
    void onDrawData(int flag, Bitmap bitmap);
}
