/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager for its
 * active network.
 */
package com.eltanix.nlu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	
	/**
     * 检验本地网络.
     *
     * @return true, if successful
     */
    public static boolean checkNetwork(Context context) {
    	if(context == null){
    		return false;
    	}
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo curNet = cm.getActiveNetworkInfo();
        // True only when an active network exists and is both available and connected; a null
        // context or a missing service gives false.
        if (curNet != null && curNet.isAvailable() && curNet.isConnected()) {
            return true;
        }
        return false;
    }

}
