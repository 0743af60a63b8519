/*
 * Feeds tasks to a dispatcher thread through one queue and collects finished FutureTasks on a
 * watcher thread through another. The watcher waits on each watched task in the order it was
 * watched and pushes any non-null result event to the core; a failed task only has its cause
 * logged. quit stops both threads by interruption and shuts the worker pool down.
 */
package client.core;

import client.core.model.Event;
import client.core.model.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues tasks for the TaskDispatcher, which runs them on mTaskWorkers. Each watched FutureTask is
 * waited for, in dispatch order, and its event (if any) is pushed to the core.
 */
final class TaskManager
{
    final ExecutorService mTaskWorkers = Executors.newFixedThreadPool(Core.TM_TASK_WORKERS);

    private final BlockingQueue<Object>     mQueue   = new LinkedBlockingQueue<Object>();
    private final BlockingQueue<FutureTask> mWatched = new LinkedBlockingQueue<FutureTask>();
    private final TaskDispatcher            mDispatcher;
    private final Thread                    mWatcher;

    TaskManager(final Core core)
    {
        mDispatcher = new TaskDispatcher(this, mQueue);
        mWatcher = new Thread(() -> {
            try {
                while (true) {
                    // Both take and get block, so a slow task holds back the events of tasks
                    // watched after it.
                    FutureTask fTask = mWatched.take();
                    try {
                        Event e = (Event) fTask.get();
                        if (e != null) {
                            core.push(e);
                        }
                    } catch (ExecutionException ex) {
                        core.logger().e("TaskManager", String.valueOf(ex.getCause()));
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }, "TaskWatcher");
        mDispatcher.start();
        mWatcher.start();
    }

    void add(Task t)               {mQueue.offer(t);}
    void watch(FutureTask fTask)   {mWatched.offer(fTask);}
    /**
     * Counts tasks the dispatcher has not taken yet plus futures the watcher has not taken yet;
     * the future being waited on is not counted.
     */
    int  pending()                 {return mQueue.size() + mWatched.size();}

    void quit()
    {
        mDispatcher.interrupt();
        mWatcher.interrupt();
        mTaskWorkers.shutdownNow();
    }
}
