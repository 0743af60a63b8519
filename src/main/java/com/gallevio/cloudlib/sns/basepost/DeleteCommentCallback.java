/*
 * Confirm action of the delete dialog. It locks the list and refresh layout, shows progress and
 * deletes the first selected comment. DeleteCommentApiCallback then carries on through any
 * remaining selection.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

import com.gallevio.baselib.stats.CommentStats;
import com.gallevio.cloudlib.sns.PostApi;

final class DeleteCommentCallback implements CommentActionCallback {

    final PostCommentsListFragment fragment;
    final long commentId;

    DeleteCommentCallback(final PostCommentsListFragment fragment_, final long commentId_) {
        this.fragment = fragment_;
        this.commentId = commentId_;
    }

    @Override
    public final void onConfirm() {
        CommentStats.report(fragment.feed, (byte) 11);
        // busy makes the fragment's onClick ignore the title bar buttons until the whole delete
        // chain ends.
        fragment.busy = true;
        fragment.listView.setEnabled(false);
        fragment.refreshLayout.setEnabled(false);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressBar.bringToFront();
        // Passing true makes runTask execute the request against the activity rather than the
        // fragment.
        fragment.runTask(PostApi.deleteComment(fragment.feedType, fragment.feedId, fragment.feed.info.id, commentId,
                new DeleteCommentApiCallback(fragment, commentId)), true);
    }

    @Override
    public final void onCancel() {
        // Do nothing
    }
}
