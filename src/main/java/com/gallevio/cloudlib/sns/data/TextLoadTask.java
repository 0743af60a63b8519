/*
 * Loads comment text for a PostCommentsTextView from a URL key. A TextCache hit is returned at
 * once; otherwise a StringRequest downloads the text on BaseAsyncTask.SERIAL_EXECUTOR. The view's
 * tagID_online_text tag records which task is bound to that view: a new load cancels the previous
 * task's request and replaces the tag, and a result is delivered only if the tag still points at
 * the same task. onSuccess caches the text and posts this object to the main looper, where run
 * passes the text to the callback.
 */
package com.gallevio.cloudlib.sns.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gallevio.baselib.common.BaseAsyncTask;
import com.gallevio.baselib.network.StringCallback;
import com.gallevio.baselib.network.StringRequest;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.basepost.PostCommentsTextView;

import java.lang.ref.WeakReference;

public final class TextLoadTask implements StringCallback, Runnable {

    /**
     * Weak references let the view, callback and request be collected while a download is pending;
     * once a reference is cleared, the result is simply dropped.
     */
    private WeakReference<PostCommentsTextView> viewRef;
    private WeakReference<TextLoadCallback> callbackRef;
    private WeakReference<StringRequest> loaderRef;
    /**
     * Set by onSuccess and read by run; cleared after a successful delivery.
     */
    private String pendingText;
    private String key;

    private TextLoadTask(PostCommentsTextView view) {
        viewRef = new WeakReference<PostCommentsTextView>(view);
    }

    public static void load(PostCommentsTextView view, String urlKey, TextLoadCallback callback) {
        // A null view or key does nothing, and the callback is not invoked either.
        if (view == null || urlKey == null) {
            return;
        }

        // Check in cache first
        final TextCache cache = TextCache.getInstance();
        String text = cache.get(urlKey);
        if (!TextUtils.isEmpty(text)) {
            // Clearing the tag detaches any earlier task, so its late result fails the identity
            // check in run.
            view.setTag(R.id.tagID_online_text, null);
            if (callback != null) {
                callback.onTextLoaded(view, text);
            }
            return;
        }

        // Not in cache, loads from network.
        if (callback != null) {
            // The callback receives null first, before the download starts.
            callback.onTextLoaded(view, null);
        }

        final TextLoadTask task = new TextLoadTask(view);

        // Cancel previous loader
        if (view.getTag(R.id.tagID_online_text) instanceof TextLoadTask) {
            TextLoadTask oldTask = (TextLoadTask) view.getTag(R.id.tagID_online_text);
            if (oldTask.loaderRef != null) {
                // Only the old request is cancelled; the old task goes stale once the tag is
                // replaced below.
                StringRequest loader = (StringRequest) oldTask.loaderRef.get();
                if (loader != null) {
                    loader.cancel();
                }
            }
        }
        view.setTag(R.id.tagID_online_text, task);

        // Store values for later references
        task.key = urlKey;
        task.callbackRef = new WeakReference<TextLoadCallback>(callback);

        // Download on the serial background executor
        final StringRequest loader = new StringRequest(urlKey, task) {
            @Override
            public final void run() {
                super.run();
            }
        };
        task.loaderRef = new WeakReference<StringRequest>(loader);
        BaseAsyncTask.SERIAL_EXECUTOR.execute(loader);
    }

    // Runs in background thread
    @Override
    public final void onSuccess(Object result) {
        String text = (String) result;
        if (key != null) {
            // The text is cached even if the view is gone, so a later load with the same key is
            // served from the cache.
            TextCache.getInstance().put(key, text);
        }

        if (text == null || viewRef == null) {
            return;
        }

        final PostCommentsTextView view = (PostCommentsTextView) viewRef.get();
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                pendingText = text;
                // A Handler on the view's main looper makes run() execute on the UI thread, where
                // the view may be touched.
                new Handler(context.getMainLooper()).post(this);
            }
        }
    }

    // Runs in UI thread
    @Override
    public final void run() {
        if (pendingText == null || viewRef == null) {
            return;
        }

        final PostCommentsTextView view = (PostCommentsTextView) viewRef.get();
        // If the view was rebound to another load in the meantime, the tag no longer equals this
        // task and the stale text is discarded; pendingText then stays set.
        if (view != null && view.getTag(R.id.tagID_online_text) == this) {
            if (callbackRef != null) {
                TextLoadCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onTextLoaded(view, pendingText);
                }
            }
            pendingText = null;
        }
    }

    @Override
    public final void onError(int errorCode, Exception e) {
    }
}
