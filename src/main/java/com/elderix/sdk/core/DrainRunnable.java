/*
 * Runs on the queue's Handler and, under the queue lock, expires due tasks and then reschedules
 * itself for the head task's timeout.
 */
package com.elderix.sdk.core;

import android.os.SystemClock;

final class DrainRunnable implements Runnable
{
    final DelayedTaskQueue queue;

    DrainRunnable(final DelayedTaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        // drainDue's takePending takes this same lock again, which Java allows on one thread.
        synchronized (this.queue.lock) {
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            this.queue.drainDue(this.queue.dueTasks, elapsedRealtime);
            // It reschedules only while tasks remain. A head already past its timeout gives delay
            // 0, and a head due 4,000 ms from now gives 4,000.
            if (this.queue.dueTasks.size() != 0) {
                final long remaining = this.queue.dueTasks.get(0).getTimeout() - SystemClock.elapsedRealtime();
                long delayMillis;
                if (remaining < 0L) {
                    delayMillis = 0L;
                }
                else {
                    delayMillis = remaining;
                }
                this.queue.scheduleDrain(delayMillis);
            }
        }
    }
}
