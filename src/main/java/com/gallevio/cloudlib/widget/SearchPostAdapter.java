/*
 * Builds and shows a one-off AlertDialog asking to unfollow the given user, with this object as
 * the listener of its positive button.
 */
package com.gallevio.cloudlib.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;

/**
 * The confirmation a FollowButton shows before it unfollows a followed user: unfollow goes ahead,
 * cancel leaves the follow as it is.
 */
final class SearchPostAdapter implements DialogInterface.OnClickListener {
    private final FollowButton button;
    private final Context context;
    private final UserInfo info;
    private final long followTime;

    SearchPostAdapter(FollowButton button, Context context, UserInfo info, long followTime) {
        this.button = button;
        this.context = context;
        this.info = info;
        this.followTime = followTime;
    }

    void show() {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.sns_posts_unfollow_confirm, info.nickname))
                .setPositiveButton(R.string.sns_posts_unfollow, this)
                .setNegativeButton(R.string.sns_posts_cancel, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reaches here, since cancel has no listener and just closes the
        // dialog; the follow time given at creation is passed on unchanged.
        button.unfollowUser(info, followTime);
    }
}
