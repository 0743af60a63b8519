/*
 * A Dispatcher subclass that wraps each dispatched object, cast to Task, in a FutureTask,
 * registers it with the TaskManager and runs it on that manager's mTaskWorkers pool.
 */
package client.core;

import client.core.model.Dispatcher;
import client.core.model.Event;
import client.core.model.Task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

final class TaskDispatcher
extends Dispatcher
{
    final TaskManager taskManager;

    public TaskDispatcher(TaskManager taskManager, BlockingQueue queue)
    {
        super();
        this.taskManager = taskManager;
        mQueue = queue;
        // This pool is separate from taskManager.mTaskWorkers, which runs the tasks.
        mWorkers = Executors.newFixedThreadPool(Core.TM_DIPATCHER_WORKERS);
        setName("TaskDispather");
    }

    @Override
    final public Event onDispatch(Object o)
    {
        Task        task = (Task) o;
        FutureTask fTask = new FutureTask(task); 
        // watch comes before submit, so the manager holds the future before the task can start.
        taskManager.watch(fTask);
        taskManager.mTaskWorkers.submit(fTask);
        return null;
    }
}
