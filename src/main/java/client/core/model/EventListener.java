/*
 * One-method callback through which an Event is handed to a listener.
 */
package client.core.model;

public interface EventListener
{
    public void onEvent(Event ev);
}
