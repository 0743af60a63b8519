/*
 * Receives the result of an unlike request sent by LikeToggler. The toggler has already unliked
 * the post and animated the button, so failure and cancel restore the liked state. Every callback
 * clears LikeToggler.inProgress in its finally block, which frees the toggler for the next tap.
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

final class UnlikeCallback extends ApiCallback {

    final Activity activity;
    final PostItem post;
    final PGLikeButton likeButton;
    final FeedEvent postEvent;

    UnlikeCallback(Activity activity, PostItem post, PGLikeButton likeButton, FeedEvent postEvent) {
        this.activity = activity;
        this.post = post;
        this.likeButton = likeButton;
        this.postEvent = postEvent;
    }

    @Override
    public final void onSuccess(Object args) {
        JSONObject object = (JSONObject) args;
        try {
            Long.valueOf(1L);
            CloudConfig.getInstance();
            activity.getApplicationContext();
            Long.valueOf(1L);
        } finally {
            // Cleared even if a call above throws, so later toggles are not blocked.
            LikeToggler.inProgress = false;
        }
    }

    @Override
    public final void onFailure(int statusCode, Exception exception) {
        try {
            // Restores the like that LikeToggler removed from the synced state before sending.
            SyncManager.getInstance().setLikeState(post, LikeState.LIKE_YES);
            int errCode = 0;
            // errCode stays 0 unless the failure is an ApiException; here it only feeds the string
            // built below.
            if (exception instanceof ApiException) {
                errCode = ((ApiException) exception).getErrorCode();
            }

            Context applicationContext = AppContext.getContext();
            Long.valueOf(1L);
            CloudConfig.getInstance();
            new StringBuilder("SNS/UnLike/Failed/").append(statusCode).append("/").append(errCode);
            Long.valueOf(1L);

            // A finishing activity skips the toast and the button reset, while the finally block
            // still clears the flag.
            if (activity.isFinishing()) {
                return;
            }

            ToastUtil.show(applicationContext, applicationContext.getString(R.string.cloud_feed_unlike_failed));
            // Stops the unlike animation, then shows the button liked again with the event's count
            // from when the request was sent.
            likeButton.cancelAnimation();
            likeButton.showLiked(false, postEvent.likeCount, true);
        } finally {
            LikeToggler.inProgress = false;
        }
    }

    @Override
    public final void onCancel() {
        try {
            // Cancel restores the like without a toast and without checking whether the activity
            // is finishing.
            SyncManager.getInstance().setLikeState(post, LikeState.LIKE_YES);

            likeButton.cancelAnimation();
            likeButton.showLiked(false, postEvent.likeCount, true);
        } finally {
            LikeToggler.inProgress = false;
        }
    }
}
