/*
 * Routes loader messages between callers, background tasks and one weakly held LoadListener. Codes
 * 8960 and 8977 start list and item tasks through a TemplateTaskManager, passing weak references
 * to the application context and to this handler so the tasks can post back. Codes 8961 and 8978
 * deliver the results, and 8978 first updates TemplateCache. Codes 8999 and 8998 cancel all item
 * or all list tasks. Once the handler is detached, or once the listener is collected, every other
 * message is dropped.
 */
package com.gallevio.cloudlib.template.loader;

import android.content.Context;
import android.os.Message;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.cloudlib.CloudBaseHandler;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.template.TemplateCache;
import com.gallevio.cloudlib.template.TemplateData;

import java.lang.ref.WeakReference;

public final class TemplateHandler extends CloudBaseHandler
{
    /**
     * Set once by detach and never cleared.
     */
    private boolean detached;
    protected WeakReference<LoadListener> listener;
    /**
     * Non-null only while a message is being processed.
     */
    private LoadListener currentListener;

    private TemplateTaskManager taskManager;
    private WeakReference<Context> contextRef;
    private WeakReference<TemplateHandler> handlerRef;

    protected TemplateHandler()
    {
        super(null);
        taskManager = new TemplateTaskManager();
        // Tasks get this weak reference, so a running task does not keep the handler reachable.
        handlerRef = new WeakReference<TemplateHandler>(this);
    }

    /**
     * This only stops delivery; tasks that are already running are not cancelled, which needs code
     * 8999 or 8998.
     */
    public void detach()
    {
        if (!detached)
        {
            detached = true;
            currentListener = null;
        }
    }

    public boolean isDetached()
    {
        return detached;
    }

    @Override
    public void processMessage(Message msg)
    {
        // Handle cancel operation for item tasks
        if (msg.what == 8999)
        {
            // The cancel codes are handled before the listener check, so they still work after
            // detach or after the listener is gone.
            taskManager.cancelItemTasks();
            return;
        }

        // Handle cancel operation for template load tasks
        if (msg.what == 8998)
        {
            taskManager.cancelTemplateTasks();
            return;
        }

        currentListener = listener.get();
        if (currentListener == null || detached)
        {
            // Also removes every queued message with the same code, so pending requests or results
            // of that kind are discarded rather than processed later.
            removeMessages(msg.what);
            msg.obj = null;
            currentListener = null;
            return;
        }

        switch (msg.what)
        {
            case 8960:
                // Handle request
                if (msg.obj instanceof TemplateRequest)
                {
                    taskManager.startTemplateTask(contextRef, handlerRef, (TemplateRequest) msg.obj);
                }
                break;
            case 8961:
                // Handle load finished
                if (msg.obj instanceof LoadResult)
                {
                    currentListener.onLoadResult((LoadResult) msg.obj);
                }
                break;
            case 8977:
                if (msg.obj instanceof ItemRequest)
                {
                    // For action 177 the template is marked pending in the cache before its task
                    // starts; a failed 177 event clears that mark again.
                    if (((ItemRequest) msg.obj).what == 177)
                    {
                        TemplateCache.getInstance().setPending(((ItemRequest) msg.obj).template);
                    }
                    taskManager.startItemTask(contextRef, handlerRef, (ItemRequest) msg.obj);
                }
                break;
            case 8978:
                // Handle download finished
                if (msg.obj instanceof StatusEvent)
                {
                    StatusEvent event = (StatusEvent) msg.obj;
                    switch (event.what)
                    {
                        // Action 176 drops the template from the cache only on success.
                        case 176:
                            if (event.success && event.data instanceof TemplateData)
                            {
                                TemplateCache.getInstance().remove((TemplateData) event.data);
                            }
                            break;
                        case 177:
                            // A failed 177 shows an error, removes the template and clears the
                            // pending mark that was set when the request arrived.
                            if ( ! event.success && event.data instanceof TemplateData)
                            {
                                ToastUtil.show(AppContext.getContext(), R.string.cloud_template_load_error);
                                TemplateCache.getInstance().remove((TemplateData) event.data);
                                TemplateCache.getInstance().setPending((TemplateData) null);
                            }
                            break;
                        case 178:
                            // This break leaves only the inner switch, so a failed 178 still
                            // reaches onStatusEvent below.
                            if ( ! event.success)
                            {
                                ToastUtil.show(AppContext.getContext(), R.string.base_download_failed);
                                break;
                            }

                            if (event.data instanceof TemplateData)
                            {
                                TemplateCache.getInstance().markReady((TemplateData) event.data);
                            }
                            break;
                        default:
                            break;
                    }
                    // Every StatusEvent reaches the listener after the cache update, including
                    // action codes not listed above.
                    currentListener.onStatusEvent(event);
                }
                break;
            case 9218:
                if (msg.obj instanceof TemplateData)
                {
                    Object obj = msg.obj;
                }
                break;
            default:
                break;
        }
        currentListener = null;
    }

    /** A handler for this context's loads, whose results are kept while listener is alive. */
    public static TemplateHandler create(Context context, LoadListener listener)
    {
        TemplateHandler handler = new TemplateHandler();
        // Only the application context is kept, so the handler never holds the caller's own
        // context.
        handler.contextRef = new WeakReference<Context>(context.getApplicationContext());
        handler.listener = new WeakReference<LoadListener>(listener);
        return handler;
    }
}
