/*
 * Holds an Activity through a weak reference and returns it only while it is still usable. Callers
 * get null if nothing was set, the object has been collected, it is finishing, or, on API 17 and
 * later, it is destroyed.
 */
package com.meldeza.android.welink.mirror;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;

public final class ActivityHolder {

    private WeakReference<Activity> activityRef;

    private boolean isActivityAlive( Activity activity) {
        if(activity == null) return false;
        boolean isAlive = false;

        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlive = !activity.isFinishing() && !activity.isDestroyed();
        } else {
            isAlive = !activity.isFinishing();
        }

        return isAlive;
    }

    public Activity getActivity() {
        if (activityRef == null) return null;

        Activity activity = activityRef.get();
        if (!isActivityAlive(activity)) return null;

        return activity;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
