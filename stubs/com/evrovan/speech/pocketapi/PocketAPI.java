// Stand-in for the speech SDK's offline recognizer (a native decoder over its own models), which
// can't be had here. It keeps its init state and decodes nothing, so it never gives a result.
package com.evrovan.speech.pocketapi;

import android.content.Context;

import com.evrovan.speech.listener.OfflineAsrListener;

import java.util.List;

public class PocketAPI {
    private static boolean apiInited;

    public PocketAPI(Context context, String modelPath, String patternPath, List<String> names,
                     List<String[]> nameTags) {
    }

    public void setOfflineListener(OfflineAsrListener listener) {
    }

    public void clearAPIModel() {
        apiInited = false;
    }

    public boolean APIInited() {
        return apiInited;
    }

    public int initAPI() {
        apiInited = true;
        return 0;
    }

    public int initDecoder() {
        return 0;
    }

    public void start() {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void destroy() {
    }

    public void putData(short[] data, int length, int endFlag) {
    }
}
