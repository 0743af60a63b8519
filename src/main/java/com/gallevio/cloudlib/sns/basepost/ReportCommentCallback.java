/*
 * Confirm action of the report dialog: it shows progress and sends the comment's id and text to
 * the report API, whose result ReportCommentApiCallback handles. Cancel does nothing.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.View;

import com.gallevio.cloudlib.sns.PostApi;

final class ReportCommentCallback implements CommentActionCallback {

    final PostCommentsListFragment fragment;
    final long commentId;
    final String content;

    ReportCommentCallback(final PostCommentsListFragment fragment_, final long commentId_, final String content_) {
        this.fragment = fragment_;
        this.commentId = commentId_;
        this.content = content_;
    }

    @Override
    public final void onConfirm() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.progressBar.bringToFront();
        // Unlike delete, a report does not set busy or disable the list, so the title bar buttons
        // stay usable while it runs.
        PostApi.reportComment(fragment.feedType, fragment.feedId, fragment.feed.info.id, commentId, content,
                new ReportCommentApiCallback(this)).execute(this);
    }

    @Override
    public final void onCancel() {
        // Do nothing
    }
}
