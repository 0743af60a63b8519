/*
 * Puts tasks the pool rejects back on the manager's pending queue, where QueueConsumer submits
 * them again later.
 */
package com.gallevio.baselib.network;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class QueueRejectionHandler implements RejectedExecutionHandler {
	final ThreadPoolManager manager;

	QueueRejectionHandler(ThreadPoolManager context) {
		manager = context;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {

		try {
			// The rejected runnable is wrapped with a null result; put never waits for space since
			// the queue is unbounded.
			manager.queue.put(new QueuedTask(this, task, null));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
