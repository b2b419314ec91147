package com.ellaza.android.statistics;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue of records waiting for the WorkerThread.
 */
public class StatQueue<E> extends LinkedBlockingQueue<E> {
	private static final long serialVersionUID = 1L;
}
