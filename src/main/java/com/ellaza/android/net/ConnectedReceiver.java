package com.ellaza.android.net;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The one holder of the ConnectivityManager that the HTTP handlers check the network with.
 */
public class ConnectedReceiver {
    private static ConnectedReceiver instance;
    private ConnectivityManager connectivityManager;

    private ConnectedReceiver(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized ConnectedReceiver getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectedReceiver(context);
        }
        return instance;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Ends the use of a mobile network feature (such as a high-priority APN) when the connection
     * is lost. Such features are gone from the platform since API 23, so there is nothing left
     * to end.
     */
    public void stopUsingNetworkFeature() {
    }
}
