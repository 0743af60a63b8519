/*
 * Turns the refresh layout's load-more gesture into loadComments, which reloads the whole post
 * unless a load is already running.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.cloudlib.sns.modifiedrefresh.OnLoadingMoreListener;

final class CommentsLoadMoreCallback implements OnLoadingMoreListener {

    final PostCommentsListFragment fragment;

    CommentsLoadMoreCallback(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onLoadMore() {
        fragment.loadComments();
    }
}
