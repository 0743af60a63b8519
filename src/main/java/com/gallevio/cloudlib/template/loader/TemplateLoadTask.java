/*
 * Runs one list request in the background. After checking the context, handler, storage, network
 * and cache, it builds the URL for the request type and may post the cached copy of that URL as a
 * local result. It then downloads the page, optionally saves it to the cache file and to
 * TemplateStore, and posts the parsed list under code 8961. Any failure during download or parsing
 * is posted under the same code, with the exception as data. The connection is kept in a field so
 * cancelTask, called from another thread, can disconnect it mid-read.
 */
package com.gallevio.cloudlib.template.loader;

import android.content.Context;
import android.text.TextUtils;

import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.common.MediaImageUtils;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.TemplateParser;
import com.gallevio.cloudlib.template.TemplateStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * Task for load template info, category info and item info by category id
 */
public final class TemplateLoadTask extends BaseLoadTask<TemplateRequest, Void, Void>
{
    /**
     * Both are held weakly; if either has been collected when the task runs, it does nothing.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<TemplateHandler> listenerRef;

    /* Http Connection */
    private HttpURLConnection connection;

    public TemplateLoadTask(WeakReference<Context> contextRef, WeakReference<TemplateHandler> listenerRef)
    {
        this.contextRef = contextRef;
        this.listenerRef = listenerRef;
    }

    /**
     * Returns the whole body, or null if the task was cancelled while reading. Because readLine
     * drops line breaks, the lines are joined directly. The cache file is written only when
     * cachePath is non-empty, and the connection is always disconnected and cleared in finally.
     */
    private String fetchAndSave(String url, String cachePath) throws Exception
    {
        BufferedReader br = null;
        FileWriter fw = null;
        try
        {
            URL myURL = new URL(url);
            // Stored in the field rather than a local, so cancelTask can reach it.
            connection = (HttpURLConnection) myURL.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.connect();

            br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while (null != (line = br.readLine()))
            {
                // Checked on every line, so a cancelled task stops reading early instead of
                // draining the response.
                if (isCancelled())
                {
                    break;
                }
                builder.append(line);
            }

            if (isCancelled())
            {
                return null;
            }

            String result = builder.toString();

            if ( ! TextUtils.isEmpty(cachePath))
            {
                final File cacheFile = new File(cachePath);
                if ( !cacheFile.getParentFile().exists())
                {
                    cacheFile.getParentFile().mkdirs();
                }
                fw = new FileWriter(cacheFile);
                fw.write(result);
            }

            return result;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
                connection = null;
            }
            StreamUtils.closeQuietly(br);
            StreamUtils.closeQuietly(fw);
        }
    }

    /**
     * Posts the cached page for this URL, if there is one, as local data with end false, so the
     * listener can show it before the network result arrives.
     */
    private void sendCachedTemplates(Context context, TemplateHandler listener, TemplateRequest request,
                                     String cachePath, boolean checkCategories)
    {
        List<TemplateData> result = TemplateParser.parse(TemplateParser.readFile(cachePath));
        // Only the template list passes true: an empty or missing cache file then falls back to
        // the default list read through the context.
        if ((result == null || result.isEmpty()) && checkCategories)
        {
            result = TemplateParser.parse(TemplateParser.readDefault(context));
        }

        // Nothing is posted when both sources are empty, so the listener may get only the network
        // result.
        if (result != null && ! result.isEmpty())
        {
            // Send cached result, marked as local data
            sendMessage(listener, 8961, LoadResult.create(result, request.type, false, true, true, request.silent));
        }
    }

    @Override
    protected Void doInBackground(TemplateRequest... requests)
    {
        TemplateRequest request = null;
        if (requests != null)
        {
            request = requests[0];
        }

        Context context = contextRef.get();
        TemplateHandler listener = listenerRef.get();

        // Check status of NO.1
        if (context == null || listener == null || request == null)
        {
            // Returns without posting anything, so the handler gets no result for this request.
            return null;
        }

        // Check status of NO.2
        if ( ! MediaImageUtils.isExternalStorageMounted())
        {
            // Each of the next two checks posts its code with no data and ends the task.
            sendMessage(listener, 4354, null);
            return null;
        }

        // Check status of NO.3
        if ( !isNetworkAvailable())
        {
            sendMessage(listener, 4353, null);
            return null;
        }

        // Check status of NO.4
        if ( !isCacheReady())
        {
            // Unlike the checks above, this one posts code 4352 and then carries on with the load.
            sendMessage(listener, 4352, null);
        }

        List<?> result;
        JSONObject jsonObject;
        String url;
        String cachePath;
        String content;
        boolean isEnd;

        switch (request.type)
        {
            case 160:
                url = String.format(CloudConfig.templateListUrl, request.page);
                // The cache file name is derived from the full URL, so each page has its own file,
                // which sendCachedTemplates reads back.
                cachePath = cacheDir + File.separator + StreamUtils.toFileName(url);

                // Get latest templates from local first
                if ( ! request.preload)
                {
                    // For a non-preload request the listener gets two results: the local copy
                    // first, then the network one.
                    sendCachedTemplates(context, listener, request, cachePath, true);
                }

                try
                {
                    // When cache is false, null is passed, so the response is not written to disk.
                    content = fetchAndSave(url, request.cache ? cachePath : null);
                    jsonObject = new JSONObject(content);

                    // Apply all templates to the store
                    if (request.applyResult)
                    {
                        TemplateStore.saveTemplates(context, TemplateParser.parse(jsonObject));
                    }

                    result = TemplateParser.parseList(jsonObject, false);
                    // A missing isend flag counts as not finished, so end is false.
                    isEnd = jsonObject.optBoolean("isend", false);

                    sendMessage(listener, 8961, LoadResult.create(result, request.type, isEnd, true, false, request.silent));
                }
                catch (Exception e)
                {
                    // Error results carry the exception as data, with success false and end false.
                    sendMessage(listener, 8961, LoadResult.create(e, request.type, false, false, false, request.silent));
                }

                break;

            case 161:
                url = String.format(CloudConfig.categoryListUrl, request.page);
                cachePath = cacheDir + File.separator + StreamUtils.toFileName(url);

                // Get categories from local first
                if ( ! request.preload)
                {
                    // Categories have no built-in fallback, so an empty cache sends nothing.
                    sendCachedTemplates(context, listener, request, cachePath, false);
                }

                try
                {
                    content = fetchAndSave(url, request.cache ? cachePath : null);
                    jsonObject = new JSONObject(content);

                    // Apply all categories to the store
                    if (request.applyResult)
                    {
                        TemplateStore.saveCategories(context, TemplateParser.parse(jsonObject));
                    }

                    result = TemplateParser.parseList(jsonObject, false);
                    isEnd = jsonObject.optBoolean("isend", false);

                    sendMessage(listener, 8961, LoadResult.create(result, request.type, isEnd, true, false, request.silent));
                }
                catch (Exception e)
                {
                    sendMessage(listener, 8961, LoadResult.create(e, request.type, false, false, false, request.silent));
                }

                break;

            case 163:
                url = String.format(CloudConfig.itemListUrl, request.categoryId, request.page, request.subPage);
                cachePath = cacheDir + File.separator + StreamUtils.toFileName(url);

                // Get category list items from local first
                if ( ! request.preload)
                {
                    sendCachedTemplates(context, listener, request, cachePath, false);
                }

                try
                {
                    content = fetchAndSave(url, request.cache ? cachePath : null);
                    jsonObject = new JSONObject(content);

                    // Item pages pass true to parseList and never write to TemplateStore, whatever
                    // applyResult is.
                    result = TemplateParser.parseList(jsonObject, true);
                    isEnd = jsonObject.optBoolean("isend", false);

                    sendMessage(listener, 8961, LoadResult.create(result, request.type, isEnd, true, false, request.silent));
                }
                catch (Exception e)
                {
                    sendMessage(listener, 8961, LoadResult.create(e, request.type, false, false, false, request.silent));
                }
                break;

            default:
                break;
        }
        return null;
    }

    /**
     * Cancels the task and disconnects the current connection on a separate thread.
     */
    public void cancelTask()
    {
        // The disconnect below ends a read that is blocked on the network, which the per-line
        // isCancelled check cannot reach.
        if ( ! isCancelled())
        {
            cancel(true);
        }

        if (connection != null)
        {
            // A weak reference, so the closer thread does not keep the connection object alive
            // after fetchAndSave clears the field.
            WeakReference<HttpURLConnection> connectionRef = new WeakReference<HttpURLConnection>(connection);
            Thread closeThread = new ConnectionCloser(this, connectionRef);
            closeThread.start();
        }
    }

}
