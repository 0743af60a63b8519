/*
 * Receives a page of comments fetched by the pull gesture. It appends them to the feed's comment
 * list, rebuilds the fragment list from that list and refreshes the adapter. Then it clears the
 * task reference, the refresh spinner and the loading flag.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.list.CommentList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;

final class MoreCommentsApiCallback extends ApiCallback {

    final PostCommentsListFragment fragment;

    MoreCommentsApiCallback(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onSuccess(final Object result) {
        final CommentList info = (CommentList) result;
        if (fragment.isAlive()) {
            if (info != null) {
                // The feed's comment list holds every loaded page. fragment.comments is rebuilt
                // from it, so both keep the same rows in the same order.
                fragment.feed.comments.addAll(info);
                fragment.comments.clear();
                fragment.comments.addAll(fragment.feed.comments);
                // setComments and notifyDataSetChanged are both called so the list redraws with
                // the grown data.
                fragment.adapter.setComments(fragment.comments);
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.setSelection(info.size());
            }
            fragment.loadMoreTask = null;
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
            // Reset on both paths, as in FeedRefreshApiCallback; otherwise no further page or
            // reload would start.
            fragment.loading = false;
        }
    }

    @Override
    public final void onFailure(final int errorCode, final Exception e) {
        if (fragment.isAlive()) {
            fragment.loadMoreTask = null;
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
            fragment.loading = false;
            // The network message shows only when there is no connection and the fragment is
            // visible; other failures are silent.
            if (!NetworkUtils.hasConnectedNetwork(fragment.getActivity()) && fragment.getUserVisibleHint()
                    && fragment.getActivity() != null) {
                fragment.getMessageBar().showMessage(fragment.getActivity().getString(R.string.cloud_sns_network_exception));
            }
        }
    }
}
