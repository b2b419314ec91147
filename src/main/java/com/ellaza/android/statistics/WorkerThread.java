package com.ellaza.android.statistics;

import com.ellaza.android.statistics.api.MapbarStatistic;

/**
 * Takes the records MapbarStatistic queues, in order, and stores each through DataSender.
 */
public class WorkerThread extends Thread {

	public WorkerThread() {
		super("MapbarStatistic");
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			try {
				DataSender.save(MapbarStatistic.recordQueue.take());
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				if (DebugLog.isEnabled()) {
					DebugLog.warn("保存失败:" + e);
				}
			}
		}
	}
}
