/*
 * Runs tasks on one process-wide fixed thread pool behind a thread-like start and join. An
 * instance either wraps a Runnable or runs its own overridable run; start submits an inner
 * wrapper, and join blocks until that wrapper finishes. initThreadPool must be called before
 * start, and calling it again shuts down the old pool first.
 */
package com.ellaza.meldeza.launcher.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class IThread {

    private static ThreadPoolExecutor THREAD_POOL;

    public static ThreadPoolExecutor getThreadPool() {
        return THREAD_POOL;
    }

    /**
     * A size of 0 or less leaves no pool, so a later start throws.
     */
    public static void initThreadPool(int poolSize) {
        shutdown();
        if (poolSize > 0) {
            THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        }
    }

    public static void shutdown() {
        if (THREAD_POOL != null) {
            THREAD_POOL.shutdown();
            THREAD_POOL = null;
        }
    }

    private Runnable runnable = null;

    public IThread() {
    }

    public IThread(Runnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
    }

    private boolean isRun = false;

    private Runnable run = new Runnable() {

        @Override
        public void run() {

            try {
                // Gives the pool thread a Looper so code run here can create a Handler.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                isRun = true;
                if (runnable == null) {
                    IThread.this.run();
                } else {
                    runnable.run();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Cleared and notified in finally so join returns even when the task throws.
                isRun = false;
                synchronized (IThread.this) {
                    IThread.this.notifyAll();
                }
            }
        }

    };

    public void join() throws InterruptedException {
        synchronized (IThread.this) {
            if (isRun) {
                wait();
            }
        }
    }

    public void start() {
        if (THREAD_POOL == null) {
            throw new NullPointerException("ThreadPool is not init");
        }
        synchronized (IThread.this) {
            // Set before submitting so a join right after start waits instead of returning at
            // once.
            isRun = true;
            THREAD_POOL.submit(run);
        }
    }

    public void start(int mSeconds) {
        if (mSeconds <= 0) {
            start();
            return;
        }
        // The Handler binds to the calling thread's Looper, so this overload needs a looper thread
        // and the delayed start runs there; the delay is in milliseconds.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                start();
            }
        }, mSeconds);
    }
}
