/*
 * Receives the result of a like request sent by LikeToggler. The toggler has already marked the
 * post liked and animated the button, so failure and cancel roll both back to unliked. Every
 * callback clears LikeToggler.inProgress in its finally block, which lets the next toggle start.
 * Failure also shows a toast unless the activity is finishing.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.app.Activity;
import android.content.Context;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.widget.PGLikeButton;

import org.json.JSONObject;

final class LikeCallback extends ApiCallback {

    final PostItem post;
    final Activity activity;
    final PGLikeButton likeButton;
    /**
     * The event captured when the like was sent; its likeCount is what the button shows after a
     * rollback.
     */
    final FeedEvent postEvent;

    LikeCallback(PostItem post, Activity activity, PGLikeButton likeButton, FeedEvent postEvent) {
        this.post = post;
        this.activity = activity;
        this.likeButton = likeButton;
        this.postEvent = postEvent;
    }

    @Override
    public final void onSuccess(Object args) {
        JSONObject object = (JSONObject) args;
        try {
            Long.valueOf(1L);
            CloudConfig.getInstance();
            AppContext.getContext();
            Long.valueOf(1L);
        } finally {
            // Cleared even if a call above throws, so the toggler is not left blocked.
            LikeToggler.inProgress = false;
        }
    }

    @Override
    public final void onFailure(int statusCode, Exception exception) {
        try {
            // Undoes the like that LikeToggler applied to the synced state before sending.
            SyncManager.getInstance().setLikeState(post, LikeState.LIKE_NO);
            int errCode = 0;
            // errCode stays 0 unless the failure is an ApiException carrying a server error code.
            if (exception instanceof ApiException) {
                errCode = ((ApiException) exception).getErrorCode();
            }

            Context applicationContext = AppContext.getContext();
            Long.valueOf(1L);
            CloudConfig.getInstance();
            new StringBuilder("SNS/Like/Failed/").append(statusCode).append("/").append(errCode);
            Long.valueOf(1L);

            // When the activity is finishing, the toast and the button reset are skipped, but the
            // finally block still clears the flag.
            if (activity.isFinishing()) {
                return;
            }

            // Error code 1802 gets its own message resource; every other failure gets the generic
            // like-failed message.
            if (errCode == 1802) {
                ToastUtil.show(applicationContext, applicationContext.getString(R.string.block_toast_failed));
            } else {
                ToastUtil.show(applicationContext, applicationContext.getString(R.string.cloud_feed_like_failed));
            }

            // Stops any running like animation before switching the button back to unliked with
            // the original count.
            likeButton.cancelAnimation();
            likeButton.showUnliked(false, postEvent.likeCount, true);
        } finally {
            LikeToggler.inProgress = false;
        }
    }

    @Override
    public final void onCancel() {
        try {
            // Cancel rolls back like a failure does, but shows no toast and does not check whether
            // the activity is finishing.
            SyncManager.getInstance().setLikeState(post, LikeState.LIKE_NO);

            likeButton.cancelAnimation();
            likeButton.showUnliked(false, postEvent.likeCount, true);
        } finally {
            LikeToggler.inProgress = false;
        }
    }
}
