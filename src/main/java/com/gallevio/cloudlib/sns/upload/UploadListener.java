package com.gallevio.cloudlib.sns.upload;

import com.gallevio.baselib.sns.data.FeedEvent;

/** Hears UploadManager: a task's progress (0..100 of total bytes), a post made, the task list changed or emptied. */
public interface UploadListener {
    void onUploadProgress(long id, int progress, long total);

    void onUploadEvent(FeedEvent event);

    void onUploadsUpdated(boolean started);

    void onUploadsCleared();
}
