/*
 * Hands out three lazily created single-thread executors. Each getter replaces its executor with a
 * new one when it finds it shut down, so a caller can shut one down and still get a working
 * executor on the next call. All three getters follow the same pattern, each on its own public
 * field.
 */
package com.meldeza.android.welink.control.input;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorHolder {

    public static ExecutorService primaryExecutor;

    public static ExecutorService secondaryExecutor;

    public static ExecutorService tertiaryExecutor;

    private static ExecutorService backgroundExecutor;

    private static ScheduledExecutorService scheduledExecutor;

    /**
     * On the first call, or after the executor was shut down, a new single-thread executor is
     * stored and returned; otherwise the stored one is reused. isShutdown is true as soon as
     * shutdown is called, even while queued tasks still run, so tasks sent to the replacement can
     * run alongside the old ones.
     */
    public static ExecutorService getPrimaryExecutor() {
        if (primaryExecutor == null) {
            primaryExecutor = Executors.newSingleThreadExecutor();
            return primaryExecutor;
        } else {
            if (primaryExecutor.isShutdown()) {
                primaryExecutor = null;
                primaryExecutor = Executors.newSingleThreadExecutor();
                return primaryExecutor;
            } else {
                return primaryExecutor;
            }
        }
    }

    /**
     * Follows the same create-or-replace rule as getPrimaryExecutor, applied to its own field.
     */
    public static ExecutorService getSecondaryExecutor() {
        if (secondaryExecutor == null) {
            secondaryExecutor = Executors.newSingleThreadExecutor();
            return secondaryExecutor;
        } else {
            if (secondaryExecutor.isShutdown()) {
                secondaryExecutor = null;
                secondaryExecutor = Executors.newSingleThreadExecutor();
                return secondaryExecutor;
            } else {
                return secondaryExecutor;
            }
        }
    }

    /**
     * Follows the same create-or-replace rule as getPrimaryExecutor, applied to its own field.
     */
    public static ExecutorService getTertiaryExecutor() {
        if (tertiaryExecutor == null) {
            tertiaryExecutor = Executors.newSingleThreadExecutor();
            return tertiaryExecutor;
        } else {
            if (tertiaryExecutor.isShutdown()) {
                tertiaryExecutor = null;
                tertiaryExecutor = Executors.newSingleThreadExecutor();
                return tertiaryExecutor;
            } else {
                return tertiaryExecutor;
            }
        }
    }
}
