package com.eltanix.nlu.fuse;

import android.os.Handler;
import android.util.Log;

import com.eltanix.nlu.sr.SRResult;

/**
 * Local SR and Online Sr Fuse Logic class:
 * <p>
 * 1.In this Class, Local Result(result[0]) and Online Result(result[1]) may be null
 * <p>
 * 2.if localResult is PHone, use the local Result. If onlineResult is PHone and there is no local result,
 * wait for the local result or use the online result
 *
 */

public class SceneFuseFilter implements IFuseFilter {
    private static final String TAG = "SceneFuseFilter_HybridSR_PASS";
    /**
     * Upper limit for rt, the ratio of recognition time to voice duration.
     */
    private final float maxRT = 2.0f;//max rt limit

    private FilterListener callback = null;//Filter Callback
    /**
     * Bound to the Looper of the thread that constructs this filter, so the delayed re-send runs
     * on that thread.
     */
    private Handler handler = new Handler();//control wait online reslut timer

    /**
     * Returns 1 after setting the result index to use, 2 while waiting for the local result, and 3
     * to hand the context to the next filter.
     */
    @Override
    public int Fuse(FuseContext fuseContext) {
        final SRResult onlineResult = fuseContext.results[1];
        SRResult localResult = fuseContext.results[0];

        //local is PHOne, pass
        if (localResult != null
                && ("PHONE".equals(localResult.getFocus()) || "PHONE_name".equals(localResult.getFocus()))
                ) {
            //pass local Result
            fuseContext.setResultIndex(0);
            Log.d(TAG + "_FUSE", "local is PHone,so use local result");
            return 1;
        }

        // online is phone: if there is a local result, pass. If rt >= maxRT, return online result, otherwise wait a period of time and resend the online result
        if (onlineResult != null && !onlineResult.getIsDelay()) {
            if ("PHONE".equals(onlineResult.getFocus()) || "PHONE_name".equals(onlineResult.getFocus())) {

                // The local result is not phone here, since phone returned above, so leave the
                // choice to the next filter.
                if (localResult != null) {
                    Log.d(TAG, "online is phone \u79bb\u7ebf\u7ed3\u679c\u4e5f\u4e0d\u4e3a\u7a7a\uff0c\u4f46\u7406\u89e3\u4e0d\u662fphone\u76f8\u5173\uff0c\u6b64\u65f6\u4e0d\u5904\u7406 SceneFuse pass");
                    return 3;
                }


                if (maxRT <= onlineResult.getRt() || onlineResult.getIsDelay()) {
                    fuseContext.setResultIndex(1);//select online result index
                    Log.d(TAG + "_FUSE", "online result is Phone ,but rt > maxRT,so use onlline result rt:" + onlineResult.getRt() + " maxRT:" + maxRT + " isdelay:" + onlineResult.getIsDelay());
                    return 1;
                }

                //need  wait localResult for timeout
                final int wait_ms = (int) ((maxRT - onlineResult.getRt()) * onlineResult.getVoiceDuration());
                // A zero or negative wait, e.g. voiceDuration 0, skips the wait and returns 3
                // below.
                if (wait_ms > 0) {
                    Log.d(TAG + "_FUSE", "online Result is PHOne so  : will wait localResult for timeout:" + wait_ms);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With no callback set, the timeout does nothing.
                            if (callback != null) {
                                Log.d(TAG, "wait over,reSend a online Result after" + wait_ms + "ms");
                                // Flags the result so that when Fuse runs on it again the
                                // online-phone branch is skipped.
                                onlineResult.setIsDelay(true);
                                callback.onStatus(0, null, onlineResult.getSessionID());
                            }
                        }
                    }, wait_ms);
                    return 2;
                }
            }
        }
        Log.d(TAG, "SceneFuse PASS");
        // no phone focus handled here, pass to the next filter
        return 3;
    }

    @Override
    public void SetCallback(FilterListener callback) {
        this.callback = callback;
    }

}
