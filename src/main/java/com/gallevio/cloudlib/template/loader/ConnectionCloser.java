/*
 * Disconnects an HTTP connection on its own thread and holds it only weakly.
 * TemplateLoadTask.cancelTask starts one, so cancelling does not wait for the disconnect.
 */
package com.gallevio.cloudlib.template.loader;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

final class ConnectionCloser extends Thread
{
    TemplateLoadTask task;
    WeakReference connectionRef;

    ConnectionCloser(TemplateLoadTask task, WeakReference connectionRef)
    {
        this.task = task;
        this.connectionRef = connectionRef;
    }

    @Override
    public void run()
    {
        if (connectionRef == null)
        {
            return;
        }

        // The referent may already have been collected, and then there is nothing to close.
        HttpURLConnection connection = (HttpURLConnection) connectionRef.get();
        if (connection != null)
        {
            try{
                connection.disconnect();
            }catch (Exception e){}
        }
    }
}
