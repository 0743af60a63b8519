/*
 * Singleton that feeds tasks through an unbounded pending queue into a bounded thread pool.
 * addTask only enqueues; a QueueConsumer running on one of the pool's own threads takes each task
 * and executes it, and tasks the pool rejects are wrapped and put back on the queue.
 */
package com.gallevio.baselib.network;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {

	private static ThreadPoolManager instance;

	/** The thread pool executor. */
	ThreadPoolExecutor threadPool;

	/** The queue. */
	volatile LinkedBlockingQueue<Future<?>> queue;

	/** The consumer thread. */
	private Runnable queueConsumer;

	/** The rejection handler. */
	private RejectedExecutionHandler rejectionHandler;

	/** CPU的核数。 */
	private static final int cpuCount = Runtime.getRuntime()
			.availableProcessors();

	/**
	 * 核心线程数，默认为CPU核数。
	 */
	private static final int corePoolSize = cpuCount;

	private ThreadPoolManager() {
		queue = new LinkedBlockingQueue<Future<?>>();
		queueConsumer = new QueueConsumer(this);
		rejectionHandler = new QueueRejectionHandler(this);

		// 缓冲队列
		BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(20);
		// 最大线程数
		int maxPoolSize = 20;
		// 如果线程数超过核心线程数的线程10s不工作会被关闭
		long keepAliveTime = 10;
		// Core size is the CPU count but at least two, e.g. 1 core gives 2; threads beyond core,
		// up to 20, start only once the 20-slot work queue fills.
		threadPool = new ThreadPoolExecutor(Math.max(2, corePoolSize),
				maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue,
				rejectionHandler);
		// The consumer occupies one pool thread for good.
		threadPool.execute(queueConsumer);
	}

	public static synchronized ThreadPoolManager getInstance() {

		if (instance == null) {
			instance = new ThreadPoolManager();
		}

		return instance;
	}

	/**
	 * Checks the pending queue first, then the pool's work queue; a running task is found in
	 * neither.
	 */
	public final boolean removeTask(FutureTask task) {
		boolean removed = false;
		if (queue.contains(task)) {
			removed = queue.remove(task);
		} else {
			removed = threadPool.remove(task);
		}
		return removed;
	}

	public final <T> void addTask(FutureTask<T> task)
			throws InterruptedException {
		queue.put(task);
	}
}
