/*
 * FutureTask for a requeued rejected runnable, keeping the handler that created it; get returns
 * the given result.
 */
package com.gallevio.baselib.network;

import java.util.concurrent.FutureTask;

final class QueuedTask extends FutureTask<Object> {
	final QueueRejectionHandler handler;

	QueuedTask(QueueRejectionHandler handler, Runnable runnable, Object result) {
		super(runnable, result);
		this.handler = handler;
	}
}
