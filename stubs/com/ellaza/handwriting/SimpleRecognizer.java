// Stand-in for the handwriting recognition engine (com.ellaza.handwriting): the holder of the
// shared recognizer.
package com.ellaza.handwriting;

import android.content.Context;

public class SimpleRecognizer {
    private static SimpleRecognizer sInstance;
    private HandWritingRecognizer mRecognizer;

    public static synchronized SimpleRecognizer getInstance() {
        if (sInstance == null) {
            sInstance = new SimpleRecognizer();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (mRecognizer == null) {
            mRecognizer = new HandWritingRecognizer();
        }
    }

    public HandWritingRecognizer getRecognoizer() {
        return mRecognizer;
    }
}
