/*
 * Runs queries one at a time on a single worker thread. submit wraps the text in an OnlineSemQuery
 * and queues a task that calls the runner's executeWithRetry with the given callback. shutdown
 * stops the worker and drops the runner.
 */
package com.evrovan.speech.sem;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SemObtainerExecutor {

    private SemQueryRunner callback;
    private ExecutorService executor;

    public SemObtainerExecutor(final SemQueryRunner callback) {
        BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(1);
        // One thread and one queue slot: one query runs, one waits, and a third submit blocks in
        // the handler below until the slot frees.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
        // block the caller until the single queue slot is free instead of rejecting
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                try {
                    executor.getQueue().put(runnable);
                } catch (InterruptedException e) {
                    throw new RejectedExecutionException("Unexpected InterruptedException", e);
                }
            }
        });

        this.executor = executor;
        this.callback = callback;
    }

    public int submit(final SemCallback semCallback, final String query) {
        // After shutdown, executor is null, so the execute call below throws; that is caught and
        // also returns -1.
        if (executor != null && executor.isShutdown()) {
            return -1;
        }

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.executeWithRetry(new OnlineSemQuery(query), semCallback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts the running query and discards the waiting one.
            executor.shutdownNow();
            executor = null;
            callback = null;
        }
    }
}
