/*
 * Runs a modal message loop on the main thread. begin enters Looper.loop, and end posts a message
 * whose handler throws, which breaks out of the loop. begin starts a loop only when the two
 * counters are equal; otherwise it logs them. Each end moves the counters apart and the matching
 * begin brings them back, so a paired begin and end leave them equal.
 */
package com.ellaza.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ModelState {
    private static final String TAG = "[ModelState]";
    
    public ModelState() {
        mBeginCount = 0;
        mEndCount = 0;
    }
    private ModelStateHandler mHandler = null;
    
    private int mBeginCount = 0;
    private int mEndCount = 0;
    
    public void begin() {
        NativeEnv.enforceMainThread();
        
        if (mBeginCount == mEndCount) {
            // A begin nested in a running loop keeps the outer loop's handler, for the next end().
            ModelStateHandler outerHandler = mHandler;
            try {
            	mHandler = new ModelStateHandler();
                // Looper.loop only returns by an exception here, and the catch takes any
                // RuntimeException raised while a message is dispatched.
                Looper.loop();
            } catch (RuntimeException e) {
                // 当前进行模态的dialog退出
                Logger.d(TAG, "Quit the model dialog");

                // Drops anything still queued for the inner handler before restoring the outer
                // one.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = outerHandler;
            }
        } else {
            Logger.e(TAG, "[begin] -> " +
                    "mBeginCount = " + mBeginCount +
                    "; mEndCount = " + mEndCount);
        }
        
        // Example: from 0 and 0, end run inside the loop gives 1 and -1, and this step brings both
        // back to 0.
        mEndCount--;
        mBeginCount++;
    }
    
    public void end() {
        mEndCount++;
        mBeginCount--;

        // Null until the first begin. The post goes to the innermost loop's handler.
        if (mHandler != null) {
        	mHandler.sendEmptyMessage(0);
        }
    }
    
    private static final class ModelStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            throw new RuntimeException();
        }
     }
}
