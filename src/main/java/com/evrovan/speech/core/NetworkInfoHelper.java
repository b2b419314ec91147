/*
 * Reads the device's telephony and connectivity state and turns it into numeric categories and
 * short names. getNetworkName produces "wifi", "mobile-<type>" or "unknown", and
 * parseNetworkCategory maps such a name back. Its scale differs from getNetworkCategory: there, 3
 * means LTE; here, 3 means the listed 3G types.
 */
package com.evrovan.speech.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evrovan.speech.utils.LogUtil;

public class NetworkInfoHelper {
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    private Context context;

    public NetworkInfoHelper(TelephonyManager telephonyManager, ConnectivityManager connectivityManager, Context context) {
        this.telephonyManager = telephonyManager;
        this.connectivityManager = connectivityManager;
        this.context = context;
    }


    /**
     * A missing TelephonyManager or any type not listed gives 2, including LTE and 2G types. The
     * unknown type gives 0.
     */
    public int getNetworkCategory() {
        int networkCategory = 2;
        if (telephonyManager == null) { // default
            return networkCategory;
        } else {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    networkCategory = 0;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkCategory = 3;
                    break;
            }
        }
        return networkCategory;
    }


    /**
     * Returns the raw TelephonyManager type constant, with 2 as the fallback when there is no
     * manager.
     */
    public int getNetworkType() {
        if (telephonyManager == null) {
            return 2; // default
        }
        return telephonyManager.getNetworkType();
    }

    /**
     * With no manager the answer is TYPE_MOBILE; with no active network it is -1.
     */
    public int getActiveNetworkType() {
        if (connectivityManager == null) {
            return ConnectivityManager.TYPE_MOBILE;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.getType();
        } else {
            return -1;
        }
    }

    public String getNetworkName() {
        int activeNetworkType = getActiveNetworkType();
        if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (activeNetworkType == ConnectivityManager.TYPE_MOBILE) {
            // The number is the raw telephony type. For example, LTE gives "mobile-13", which
            // parseNetworkCategory turns into 3.
            return "mobile-" + getNetworkType();
        }
        return "unknown";
    }

    /**
     * Scale: -1 for unknown, empty or unrecognised names, 0 for wifi, 1 for 2G or any unlisted
     * mobile type, 2 for 3G and 3 for LTE.
     */
    public int parseNetworkCategory(String netType) {
        if (netType == null || netType.length() == 0 || netType.equals("unknown")) {
            return -1;
        }
        if (netType.equals("wifi")) {
            return 0;
        }
        // "mobile-" alone fails the length check and gives -1. A non-numeric suffix such as
        // "mobile-x" makes Integer.parseInt throw NumberFormatException to the caller.
        if (netType.length() > 7 && netType.substring(0, 7).equals("mobile-")) {
            switch (Integer.parseInt(netType.substring(7, netType.length()), 10)) {
                case 1: //GPRS 2G
                case 2: //EDGE 2G
                case 4: //CDMA 2G
                    return 1;
                case 13: //LTE
                    return 3;
                case 3: //UMTS 3G
                case 5: //EVDO_0 3G
                case 6: //EVDO_A 3G
                case 8: //HSDPA 3G
                case 9: //HSUPA 3G
                case 10://HSPA 3G
                case 12:// EVDO_B 3G
                case 14:// EHRPD 3G
                case 15:// HSPAP 3G
                    return 2;
                default:
                    return 1;
            }
        }
        return -1;
    }

    /**
     * A connecting network counts as connected. A null manager, or any exception from the lookup,
     * yields false.
     */
    public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return false;
        }
        boolean isConnected;
        try {
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            isConnected = (net != null && net.isConnectedOrConnecting());

            LogUtil.log("isConnected:" + isConnected);
        } catch (Exception e) {
            return false;
        }
        return isConnected;

    }
}
