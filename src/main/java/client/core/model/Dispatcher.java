package client.core.model;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

/**
 * A thread that takes elements from mQueue one at a time and hands each to onDispatch. A returned
 * event goes to the Notifiers it is addressed to. Interrupting the thread ends it.
 */
public abstract class Dispatcher
extends Thread
{
    protected BlockingQueue   mQueue   = null;
    protected ExecutorService mWorkers = null;

    public abstract Event onDispatch(Object o);

    @Override
    public void run()
    {
        try {
            while (!isInterrupted()) {
                Event e = onDispatch(mQueue.take());
                if (e != null && e.getNotifiers() != null) {
                    e.getNotifiers().send(e);
                }
            }
        } catch (InterruptedException ignored) {
        } finally {
            if (mWorkers != null) {
                mWorkers.shutdownNow();
            }
        }
    }
}
