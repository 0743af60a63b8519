/*
 * Handles the pull gesture by fetching the next page of comments, 20 at a time, starting after the
 * last comment held. The result goes to MoreCommentsApiCallback.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshCallback;

final class CommentsRefreshCallback implements SwipeRefreshCallback {

    final PostCommentsListFragment fragment;

    CommentsRefreshCallback(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onRefresh() {
        // With no comments held, or with the held count already at the post's commentCount, there
        // is nothing to fetch, so the spinner stops at once. Example: 20 held of 20 stops; 20 held
        // of 35 fetches.
        if (fragment.comments.isEmpty() || fragment.comments.size() >= fragment.feed.info.commentCount) {
            fragment.refreshLayout.setRefreshing(false);
        } else {
            final CommentInfo lastData = fragment.comments.get(fragment.comments.size() - 1);
            // The shared loading flag keeps this from overlapping a post reload or another page
            // request; the spinner is just stopped.
            if (fragment.loading) {
                if (fragment.refreshLayout.isRefreshing()) {
                    fragment.refreshLayout.setRefreshing(false);
                }
            } else {
                fragment.loading = true;
                // The last comment's id and time form the cursor for the page.
                fragment.loadMoreTask = PostApi.getComments(fragment.feedType, fragment.feedId, fragment.feed.info.id, 20,
                        lastData.id, lastData.time, new MoreCommentsApiCallback(fragment));
                fragment.runTask(fragment.loadMoreTask, false);
            }
        }
    }
}
