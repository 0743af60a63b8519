/*
 * Receives the server's answer to posting a comment. Success records the comment in the sync
 * manager and lets the adapter replace the pending row, keyed by the local submit time, with the
 * server's comment. Failure passes the same time and an error status to the adapter.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;

final class PostCommentApiCallback extends ApiCallback {

    final PostCommentsListFragment fragment;
    /**
     * The System.currentTimeMillis value from submitComment, which the pending row also uses as
     * its id and time; the adapter finds the row by it.
     */
    final long time;

    PostCommentApiCallback(final PostCommentsListFragment fragment_, final long time_) {
        this.fragment = fragment_;
        this.time = time_;
    }

    @Override
    public final void onSuccess(final Object result) {
        final CommentInfo info = (CommentInfo) result;
        // Update sync manager
        SyncManager.getInstance().addComment(fragment.feed, info);
        if (fragment.isAlive()) {
            Long.valueOf(1L);
            CloudConfig.getInstance();
            fragment.getActivity();
            Long.valueOf(1L);

            fragment.adapter.onCommentPosted(time, info);
            fragment.loading = false;
        }
    }

    @Override
    public final void onFailure(final int errorCode, final Exception e) {
        if (fragment.isAlive()) {
            Long.valueOf(1L);
            CloudConfig.getInstance();
            fragment.getActivity();
            Long.valueOf(1L);
            // The status stays 0 unless the exception is an ApiException, whose code is passed on.
            // A null exception or any other type reports 0.
            int errorStatus = 0;
            if (e != null && e instanceof ApiException) {
                errorStatus = ((ApiException) e).getErrorCode();
            }
            fragment.adapter.onCommentFailed(time, errorStatus);
            fragment.loading = false;
        }
    }
}
