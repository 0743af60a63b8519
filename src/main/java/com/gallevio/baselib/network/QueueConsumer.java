/*
 * Runs on a pool thread without end, moving tasks from the manager's pending queue into its thread
 * pool.
 */
package com.gallevio.baselib.network;

import android.util.Log;

import java.util.concurrent.FutureTask;

final class QueueConsumer implements Runnable {
	final ThreadPoolManager manager;

	QueueConsumer(ThreadPoolManager context) {
		manager = context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		while (true) {
			FutureTask task = null;
			try {
				Log.i("ThreadPoolManager",
						"等待队列: " + manager.queue.size());
				// take blocks until a task arrives; an interrupt leaves task null and the loop
				// goes on.
				task = (FutureTask) manager.queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (task != null) {
				manager.threadPool.execute(task);
			}

			Log.i("ThreadPoolManager", "线程池大小: " + manager.threadPool.getPoolSize());
		}
	}
}
