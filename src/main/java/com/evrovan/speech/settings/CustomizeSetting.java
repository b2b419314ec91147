package com.evrovan.speech.settings;

/**
 * Settings shared by every engine in the process: the position sent with each request and the
 * longest audio, in seconds, that one session takes.
 */
public class CustomizeSetting {
    private static double latitude;
    private static double longitude;
    private static int maxAudioTime = 60;

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        CustomizeSetting.latitude = latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        CustomizeSetting.longitude = longitude;
    }

    public static int getMaxAudioTime() {
        return maxAudioTime;
    }
}
