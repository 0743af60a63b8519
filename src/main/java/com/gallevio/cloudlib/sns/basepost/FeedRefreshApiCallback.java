/*
 * Receives a full reload of the post. On success it copies the returned post's fields into the
 * shared feed object and rebuilds the comment list from them. On either outcome, if the fragment
 * is alive, it clears the task reference, stops the load-more spinner and resets loading so later
 * requests may start.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;

final class FeedRefreshApiCallback extends ApiCallback {

    final PostCommentsListFragment fragment;

    FeedRefreshApiCallback(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onSuccess(final Object result) {
        final PostItem info = (PostItem) result;
        if (fragment.isAlive()) {
            if (info != null) {
                // Fields are copied instead of replacing feed, because other objects, such as the
                // item callback's getFeed, hand out this same PostItem.
                fragment.feed.info = info.info;
                fragment.feed.owner = info.owner;
                fragment.feed.comments = info.comments;
                fragment.feed.details = info.details;
                fragment.feed.extras = info.extras;
                fragment.feed.meta = info.meta;

                // The list is cleared and refilled in place, so the adapter keeps pointing at the
                // same List instance.
                fragment.comments.clear();
                if (info.comments == null) {
                    // A post with no comments still resets the adapter, so rows from before the
                    // reload disappear.
                    fragment.adapter.setComments(fragment.comments);
                } else {
                    fragment.comments.addAll(info.comments);
                    fragment.adapter.setComments(fragment.comments);
                    // Selecting the last row scrolls the bottom-stacked list to its end.
                    fragment.listView.setSelection(fragment.adapter.getCount() - 1);
                }
            }
            fragment.refreshTask = null;
            if (fragment.refreshLayout.isLoadingMore()) {
                fragment.refreshLayout.setLoadingMore(false);
            }
            // loading must be reset on both paths, or loadComments and the refresh callback would
            // refuse every later request.
            fragment.loading = false;
        }
    }

    @Override
    public final void onFailure(final int errorCode, final Exception e) {
        if (fragment.isAlive()) {
            fragment.refreshTask = null;
            if (fragment.refreshLayout.isLoadingMore()) {
                fragment.refreshLayout.setLoadingMore(false);
            }
            fragment.loading = false;
            // The network message shows only when there is no connection and the fragment is
            // visible; other failures are silent.
            if (!NetworkUtils.hasConnectedNetwork(fragment.getActivity())
                    && fragment.getUserVisibleHint() && fragment.getActivity() != null) {
                fragment.getMessageBar().showMessage(fragment.getActivity().getString(R.string.cloud_sns_network_exception));
            }
        }
    }
}
