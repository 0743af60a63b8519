package client.core.model;

import java.util.concurrent.Callable;

/**
 * A unit of work run on the task manager's workers; its result event (or null) is handed back to
 * the core.
 */
public abstract class Task implements Callable<Event>
{
    public abstract Event process();

    @Override
    public final Event call()
    {
        return process();
    }
}
