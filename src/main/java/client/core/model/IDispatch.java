/*
 * Generic callback that handles one element of type T and returns an Event.
 */
package client.core.model;

public interface IDispatch <T>
{
    public Event onDispatch(T elem);
}
