/*
 * Tracks the running list and item tasks, one per distinct request, keyed by request equality. A
 * new request cancels and replaces an equal one. The exception is item action 178, which is
 * refused with a message while an equal 178 task is unfinished. Action 178 also runs on its own
 * executor and shows the template's progress row. The cancel-all methods stop every tracked task
 * and forget them.
 */
package com.gallevio.cloudlib.template.loader;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.CompatAsyncTask;
import com.gallevio.baselib.common.TaskStatus;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.cloudlib.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class TemplateTaskManager
{
    /**
     * Entries stay until they are replaced or a cancel-all runs; finished tasks are not removed.
     */
    private Map<ItemRequest, ItemDownloadTask> itemTasks = new HashMap<ItemRequest, ItemDownloadTask>();
    private Map<TemplateRequest, TemplateLoadTask> templateTasks = new HashMap<TemplateRequest, TemplateLoadTask>();

    public void startTemplateTask(WeakReference<Context> contextRef, WeakReference<TemplateHandler> listenerRef,
                                  TemplateRequest request)
    {
        // Remove old task and cancel
        TemplateLoadTask oldTask = templateTasks.remove(request);
        if (oldTask != null)
        {
            oldTask.cancelTask();
        }

        // Create new task and execute
        TemplateLoadTask task = new TemplateLoadTask(contextRef, listenerRef);
        task.executeOnExecutor(CompatAsyncTask.THREAD_POOL_EXECUTOR, request);
        templateTasks.put(request, task);
    }

    public void startItemTask(WeakReference<Context> contextRef, WeakReference<TemplateHandler> listenerRef,
                              ItemRequest request)
    {
        ItemDownloadTask oldTask = itemTasks.get(request);

        //需要下载的任务如果前一个任务未完成，就不进行操作
        if (request.what == 178
                && oldTask != null && oldTask.getStatus() != TaskStatus.FINISHED) {
            ToastUtil.show(AppContext.getContext(), R.string.cloud_template_downloading);
            return;
        }

        // Cancel old task
        if (oldTask != null)
        {
            oldTask.cancelTask();
        }
        itemTasks.remove(request);

        // Create task
        ItemDownloadTask task = new ItemDownloadTask(contextRef, listenerRef);

        // Execute task
        if (request.what == 178)
        {
            // Action 178 tasks go to SINGLE_EXECUTOR, and all other item actions go to the shared
            // pool.
            task.executeOnExecutor(CompatAsyncTask.SINGLE_EXECUTOR, request);
        }
        else
        {
            task.executeOnExecutor(CompatAsyncTask.THREAD_POOL_EXECUTOR, request);
        }

        itemTasks.put(request, task);

        // 设置进度条
        if (request.what == 178 && request.template != null) {
            ProgressBar progressBar = request.template.getProgressBar();
            if (progressBar == null) {
                // Templates without a progress bar skip the visual setup; the task is already
                // running by this point.
                return;
            }
            RelativeLayout layout = (RelativeLayout) progressBar.getParent();
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(200L);
            layout.startAnimation(anim);
            TextView tv = (TextView) layout.findViewById(R.id.template_progress_text);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cloudlib_icon_templatewaiting, 0, 0, 0);
            tv.setText("");
            progressBar.setProgress(1);
            request.template.setProgress(1);
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void cancelTemplateTasks()
    {
        if (templateTasks == null)
        {
            return;
        }

        for (TemplateLoadTask task : templateTasks.values())
        {
            // Tasks that are already cancelled are skipped, and all entries are cleared
            // afterwards.
            if (task != null && !task.isCancelled())
            {
                task.cancelTask();
            }
        }
        templateTasks.clear();
    }

    public void cancelItemTasks()
    {
        if (itemTasks == null)
        {
            return;
        }

        for (ItemDownloadTask task : itemTasks.values())
        {
            if (task != null && !task.isCancelled())
            {
                task.cancelTask();
            }
        }
        itemTasks.clear();
    }
}
