package com.ellaza.meldeza.launcher.view.navi.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the searches' background work, one task after another on one worker thread.
 */
public class TaskManager {
	private static TaskManager mInstance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized TaskManager getInstance() {
		if (mInstance == null) {
			mInstance = new TaskManager();
		}
		return mInstance;
	}

	public void addTask(Runnable task) {
		mExecutor.execute(task);
	}
}
