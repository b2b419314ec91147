package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

/**
 * Told of connectivity broadcasts.
 */
public interface ConnectionListener {
    public void onReceive(Context context, Intent intent);
}
