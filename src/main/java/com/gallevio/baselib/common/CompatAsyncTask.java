/*
 * executeOnExecutor wraps doInBackground in a runnable and queues it on the executor given; that
 * runnable then posts FINISHED and onPostExecute to the main thread. cancel and the runnable both
 * try to claim started, and whichever claims it first is the one that posts FINISHED. Once the
 * cancelled flag is set, onPostExecute and progress updates no longer run. Each instance can be
 * executed once.
 */
package com.gallevio.baselib.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task that runs doInBackground on the executor given and onPostExecute on the main
 * thread (unless cancelled), with the same executor on every Android version: a pool for loads
 * that may run side by side and a single thread for work that must run one at a time.
 */
public abstract class CompatAsyncTask<Params, Progress, Result> {
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(4);
    public static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile TaskStatus status = TaskStatus.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    private volatile Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /** Hands progress to onProgressUpdate on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }

    @SafeVarargs
    public final CompatAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        // Any call after the first throws, since status has already left PENDING.
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Task already started");
        }
        status = TaskStatus.RUNNING;
        Runnable work = () -> {
            // This fails only when cancel claimed started first, and cancel then posts FINISHED
            // itself.
            if (!started.compareAndSet(false, true)) {
                return;
            }
            Result result = null;
            try {
                if (!isCancelled()) {
                    result = doInBackground(params);
                }
            } finally {
                // The post happens even when doInBackground throws, so status still reaches
                // FINISHED, and onPostExecute then gets null.
                final Result done = result;
                MAIN.post(() -> {
                    status = TaskStatus.FINISHED;
                    if (!isCancelled()) {
                        onPostExecute(done);
                    }
                });
            }
        };
        // Only an ExecutorService hands back a Future, so only on this path can cancel stop or
        // interrupt the queued work.
        if (executor instanceof ExecutorService) {
            future = ((ExecutorService) executor).submit(work);
        } else {
            executor.execute(work);
        }
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean first = cancelled.compareAndSet(false, true);
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
        }
        // If the work has not started yet, claiming started keeps it from running, and FINISHED is
        // posted here instead.
        if (status == TaskStatus.RUNNING && started.compareAndSet(false, true)) {
            MAIN.post(() -> status = TaskStatus.FINISHED);
        }
        // True only for the first cancel call.
        return first;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final TaskStatus getStatus() {
        return status;
    }
}
