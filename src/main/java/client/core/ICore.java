/*
 * Contract for the core: reinit and dump, two entry points that take a Task, pushing an Event, and
 * named listener groups whose listeners can be added and removed.
 */
package client.core;

import client.core.model.Event;
import client.core.model.EventListener;
import client.core.model.Task;

public interface ICore
{
    public void reinit();
    public void dump();

    /* Task */
    public void cron(Task t);
    public void exec(Task t);

    /* Event */
    public void push(Event e);

    /* Listener */
    public void addListenerGroup(String groupName);
    public void addListener(String groupName, EventListener l);
    public void removeListener(EventListener l);
    /**
     * Takes a group name as well, unlike the one-argument overload.
     */
    public void removeListener(String groupName, EventListener l); 
    public void broadcast(Event e);
}
