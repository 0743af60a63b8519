/*
 * Runs one ItemRequest off the main thread and reports its outcome to the TemplateHandler.
 * doInBackground picks the request and keeps its template in a field that onProgressUpdate later
 * reads. It runs the action and posts the result unless the task was cancelled. During a download
 * the open connection sits in a volatile field, so cancelTask, called from another thread, can
 * disconnect it.
 */
package com.gallevio.cloudlib.template.loader;

import android.content.Context;
import android.widget.ProgressBar;

import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.cloudlib.template.TemplateCache;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One action on one template, answered with a StatusEvent (code 8978): 176 deletes its downloaded
 * file, 177 asks to use a locked template (it succeeds only when the template is no longer locked),
 * 178 downloads it into TemplateStore's folder, showing progress on the template's bar.
 */
public final class ItemDownloadTask extends BaseLoadTask<ItemRequest, Integer, Void>
{
    private final WeakReference<Context> contextRef;
    private final WeakReference<TemplateHandler> listenerRef;
    private TemplateData template;
    private volatile HttpURLConnection connection;

    public ItemDownloadTask(WeakReference<Context> contextRef, WeakReference<TemplateHandler> listenerRef)
    {
        this.contextRef = contextRef;
        this.listenerRef = listenerRef;
    }

    @Override
    protected Void doInBackground(ItemRequest... requests)
    {
        // A null or empty argument list, like a request without a template or a cleared reference,
        // returns at once and sends nothing.
        ItemRequest request = requests != null && requests.length > 0 ? requests[0] : null;
        Context context = contextRef.get();
        TemplateHandler listener = listenerRef.get();
        if (context == null || listener == null || request == null || request.template == null)
        {
            return null;
        }
        template = request.template;

        boolean success;
        switch (request.what)
        {
            case 176:
                File file = new File(TemplateStore.getDownloadDir(context), template.getName());
                // Succeeds when there is no file to delete, or when the delete works.
                success = !file.exists() || file.delete();
                break;
            case 177:
                success = !TemplateCache.getInstance().isLocked(template);
                break;
            case 178:
                success = download(context);
                break;
            default:
                return null;
        }
        // A cancelled task stays silent, even when its action finished.
        if (!isCancelled())
        {
            sendMessage(listener, 8978, StatusEvent.create(template, request.what, success));
        }
        return null;
    }

    /** Writes to a temporary file and renames it, so a broken download leaves no template file. */
    private boolean download(Context context)
    {
        File dir = TemplateStore.getDownloadDir(context);
        File part = new File(dir, template.getName() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try
        {
            connection = (HttpURLConnection) new URL(template.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return false;
            }
            // This is -1 when the server gives no length, and then no progress is published.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long read = 0;
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                // Checked once per chunk, so a cancel stops the copy at the next read.
                if (isCancelled())
                {
                    return false;
                }
                out.write(buffer, 0, n);
                read += n;
                if (total > 0)
                {
                    // Clamped to 2..99. With total 1000, 5 bytes gives 0, shown as 2, and all 1000
                    // give 100, shown as 99, so the bar never reads full before the rename.
                    publishProgress((int) Math.max(2, Math.min(99, read * 100 / total)));
                }
            }
            // Closed before the rename so every byte is in the file; setting it to null keeps
            // finally from closing it again.
            out.close();
            out = null;
            return part.renameTo(new File(dir, template.getName()));
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
            // After a successful rename no part file is left; after any failure this removes the
            // partial one.
            part.delete();
            if (connection != null)
            {
                connection.disconnect();
                connection = null;
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        template.setProgress(values[0]);
        ProgressBar bar = template.getProgressBar();
        if (bar != null)
        {
            bar.setProgress(values[0]);
        }
    }

    public void cancelTask()
    {
        // Cancelling makes the copy loop stop. Disconnecting can end a blocked read, and it runs
        // on its own thread so the caller does not wait on the network.
        cancel(true);
        HttpURLConnection open = connection;
        if (open != null)
        {
            new Thread(open::disconnect).start();
        }
    }
}
