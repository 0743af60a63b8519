/*
 * Runs submitted work in arrival order on one shared daemon thread: SERIAL_EXECUTOR queues each
 * task wrapped so that finishing it starts the next one, and WORKER does the running.
 */
package com.gallevio.baselib.common;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work of the app: SERIAL_EXECUTOR runs its tasks one after another, off the main thread. */
public final class BaseAsyncTask {
    /**
     * A daemon thread, so queued or running work does not keep the JVM from exiting.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BaseAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private BaseAsyncTask() {
    }

    private static final class SerialExecutor implements Executor {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            // The finally moves on to the next task even when r throws, so one failure does not
            // stall the queue.
            tasks.offer(() -> {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            });
            // active is null only when nothing is queued or running, and then the new task starts
            // at once.
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            active = tasks.poll();
            if (active != null) {
                WORKER.execute(active);
            }
        }
    }
}
