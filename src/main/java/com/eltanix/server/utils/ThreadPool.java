package com.eltanix.server.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads: run uses a shared pool, runSingle one worker that runs tasks in turn.
 */
public class ThreadPool {
    private static ExecutorService pool = Executors.newCachedThreadPool();
    private static ExecutorService single = Executors.newSingleThreadExecutor();

    public static void run(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void runSingle(Runnable runnable) {
        single.execute(runnable);
    }
}
