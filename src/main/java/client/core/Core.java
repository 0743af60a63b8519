/*
 * Runs tasks on a TaskManager and sends events to named listener groups. Work reaches the manager
 * through exec, or repeatedly through cron's scheduler, and results come back as events through
 * push. An event carrying its own Notifiers goes to that group alone; any other is broadcast to
 * each group in the order the groups were first added. reinit swaps in a fresh manager and
 * scheduler, so cron registrations must be made again after it.
 */
package client.core;

import client.core.model.Event;
import client.core.model.EventListener;
import client.core.model.Notifiers;
import client.core.model.Task;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The core: runs tasks through a TaskManager, and delivers events to named listener groups. An
 * event addressed to a group (Event.setTo) goes to that group only; any other is broadcast.
 */
public class Core
implements ICore
{
    static final int  TM_DIPATCHER_WORKERS = 1;
    static final int  TM_TASK_WORKERS      = 4;
    /** cron runs its task at once, then again every period. */
    static final long CRON_PERIOD_MS       = 60 * 1000L;

    private final ILogger                mLogger;
    private final Map<String, Notifiers> mGroups = new LinkedHashMap<String, Notifiers>();
    private TaskManager                  mTaskManager;
    private ScheduledExecutorService     mCron;

    public Core(ILogger logger)
    {
        mLogger = logger;
        reinit();
    }

    ILogger logger() {return mLogger;}

    /** Stops the running tasks and schedules, and starts afresh; listener groups stay. */
    public synchronized void reinit()
    {
        // Null only on the first call, from the constructor; later calls stop the old manager's
        // threads and drop every cron schedule.
        if (mTaskManager != null) {
            mTaskManager.quit();
            mCron.shutdownNow();
        }
        mTaskManager = new TaskManager(this);
        mCron = Executors.newSingleThreadScheduledExecutor();
    }

    public synchronized void dump()
    {
        mLogger.d("Core", "groups " + mGroups.values() + ", pending " + mTaskManager.pending());
    }

    public synchronized void cron(final Task t)
    {
        // With an initial delay of 0, t is queued at once and then every 60 s, each run going
        // through exec.
        mCron.scheduleAtFixedRate(() -> exec(t), 0, CRON_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void exec(Task t)
    {
        mTaskManager.add(t);
    }

    public void push(Event e)
    {
        if (e.getNotifiers() != null) {
            e.getNotifiers().send(e);
        } else {
            broadcast(e);
        }
    }

    public synchronized Notifiers getListenerGroup(String groupName)
    {
        return mGroups.get(groupName);
    }

    public synchronized void addListenerGroup(String groupName)
    {
        // A repeated name keeps the existing group and its listeners.
        if (!mGroups.containsKey(groupName)) {
            mGroups.put(groupName, new Notifiers(groupName));
        }
    }

    public synchronized void addListener(String groupName, EventListener l)
    {
        addListenerGroup(groupName);
        mGroups.get(groupName).add(l);
    }

    public synchronized void removeListener(EventListener l)
    {
        // Removes l from every group that holds it.
        for (Notifiers n : mGroups.values()) {
            n.remove(l);
        }
    }

    public synchronized void removeListener(String groupName, EventListener l)
    {
        Notifiers n = mGroups.get(groupName);
        if (n != null) {
            n.remove(l);
        }
    }

    public void broadcast(Event e)
    {
        Notifiers[] groups;
        synchronized (this) {
            // The groups are copied under the lock and sent to outside it, so listeners run
            // without holding the core's monitor, and a listener that adds a group during delivery
            // does not disturb the loop.
            groups = mGroups.values().toArray(new Notifiers[0]);
        }
        for (Notifiers n : groups) {
            n.send(e);
        }
    }
}
