package com.elderix.sdk.core;

import android.os.Handler;

import com.elderix.sdk.policy.Expirable;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Queue of expirable tasks kept in timeout order and drained on a Handler.
 */
public final class DelayedTaskQueue {
    private Handler handler;
    private LinkedList<Expirable> pendingTasks;
    /**
     * dueTasks stays sorted by getTimeout, earliest first, and is changed only while lock is held.
     */
    LinkedList<Expirable> dueTasks;
    Object lock;
    private Runnable drainRunnable;

    public DelayedTaskQueue(Handler handler) {
        this.handler = null;
        this.pendingTasks = null;
        this.dueTasks = null;
        this.lock = new Object();
        this.drainRunnable = new DrainRunnable(this);
        this.pendingTasks = new LinkedList<Expirable>();
        this.dueTasks = new LinkedList<Expirable>();
        this.handler = handler;
    }

    /**
     * Adds a task and schedules a drain right away.
     */
    public final void enqueue(final Expirable task) {
        if (task != null) {
            synchronized (this.lock) {
                this.pendingTasks.add(task);
                // scheduleDrain removes any earlier posting, so a burst of enqueues leads to one
                // drain.
                this.scheduleDrain(0L);
            }
        }
    }

    /**
     * Triggers every queued task at once and empties both lists.
     */
    public final void flush() {
        synchronized (this.lock) {
            // Every task is reset regardless of its timeout, pending ones first.
            runAll(this.pendingTasks);
            runAll(this.dueTasks);
        }
    }

    private static void runAll(final LinkedList<Expirable> list) {
        if (list != null) {
            for (final Expirable expirable : list) {
                expirable.reset();
            }
            list.clear();
        }
    }

    /**
     * Schedules the drain runnable on the handler.
     * @param delayMillis delay before the drain runs
     */
    void scheduleDrain(final long delayMillis) {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.drainRunnable);
            this.handler.postDelayed(this.drainRunnable, delayMillis);
        }
    }

    /**
     * Merges the pending tasks into the timeout-ordered list, replacing tasks with the same key,
     * and triggers the tasks expired at the given time.
     * @param now current elapsed realtime
     */
    void drainDue(final LinkedList<Expirable> list, final long now) {
        final LinkedList<Expirable> takePending = this.takePending();
        final ListIterator<Expirable> listIterator = takePending.listIterator(0);
        while (listIterator.hasNext()) {
            final Expirable expirable = listIterator.next();
            final ListIterator<Expirable> listIterator2 = list.listIterator(0);

            // A new task replaces a queued task with the same key. Since this keeps keys unique,
            // only the first match is removed.
            while (listIterator2.hasNext()) {
                if ((listIterator2.next()).getKey().equals(expirable.getKey())) {
                    listIterator2.remove();
                    break;
                }
            }
            final ListIterator<Expirable> listIterator3 = list.listIterator(0);
            boolean b = false;

            while (listIterator3.hasNext()) {
                // The new task goes before the first task with a strictly later timeout, so equal
                // timeouts keep arrival order. For example, [10, 20, 30] plus a new 20 gives [10,
                // 20, 20(new), 30].
                if (listIterator3.next().getTimeout() > expirable.getTimeout()) {
                    b = true;
                    break;
                }
            }

            if (b) {
                final int previousIndex = listIterator3.previousIndex();
                if (previousIndex == -1) {
                    list.addFirst(expirable);
                } else {
                    list.add(previousIndex, expirable);
                }
            } else {
                list.addLast(expirable);
            }
        }

        LinkedList<Expirable> linkedList = new LinkedList<Expirable>();
        // Expired tasks are taken off the list before any reset runs. An exception from one reset
        // is swallowed, so the others still run.
        while (list.size() > 0 && list.getFirst().isExpired(now)) {
            linkedList.add(list.removeFirst());
        }

        for (final Expirable expirable : linkedList) {
            try {
                expirable.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes the pending tasks and replaces them with an empty list.
     *
     * @return the tasks added since the last drain
     */
    final LinkedList<Expirable> takePending() {
        synchronized (this.lock) {
            // Swapping lists under the lock sends tasks enqueued during a drain to the fresh list
            // for the next drain.
            final LinkedList<Expirable> pendingTasks = this.pendingTasks;
            this.pendingTasks = new LinkedList<Expirable>();
            return pendingTasks;
        }
    }
}
