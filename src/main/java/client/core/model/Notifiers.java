package client.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named group of listeners; an event sent to the group reaches each of them in the order they
 * were added.
 */
public class Notifiers
{
    private final String              mName;
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();

    public Notifiers(String name)              {mName = name;}
    public String  getName()                   {return mName;}
    public void    add(EventListener l)        {if (!mListeners.contains(l)) mListeners.add(l);}
    public boolean remove(EventListener l)     {return mListeners.remove(l);}
    public int     size()                      {return mListeners.size();}

    public void send(Event e)
    {
        for (EventListener l : mListeners) {
            l.onEvent(e);
        }
    }

    public String toString()
    {
        return String.format("(Notifiers '%s' %d)", mName, mListeners.size());
    }
}
