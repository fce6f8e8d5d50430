/*
 * Runs background work on one process-wide cached pool, which creates threads on demand and reuses
 * idle ones. doWork returns the pool's Future, so callers can wait on or cancel a task. An
 * exception thrown by the runnable is captured in that Future rather than thrown to the caller.
 */
package com.rensanex.app.framework.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台线程池
 */
public class ThreadUtils {

	private static final ThreadUtils instance = new ThreadUtils();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadUtils getInstance() {
		return instance;
	}

	public Future doWork(Runnable runnable) {
		return pool.submit(runnable);
	}
}
