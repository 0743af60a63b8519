/*
 * Handles the result of a post-detail request for PostDetailFragment. Success resets the loading
 * state, stops the refresh spinner and shows the returned post. Failure does nothing unless the
 * fragment is still active. In that case it either replaces an empty list with a retry panel or
 * keeps the shown post and reports an error chosen by network state.
 */
package com.gallevio.cloudlib.sns.notification;

import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.RetryListener;

final class PostDetailCallback extends ApiCallback
{
    final PostDetailFragment fragment;

    PostDetailCallback(PostDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object response)
    {
        PostItem post = (PostItem)response;
        // 0 clears the in-flight state, which loadPosts sets to 1 and onRefresh sets to 2.
        fragment.loadState = 0;
        if(fragment.refreshLayout.isRefreshing())
        {
            fragment.refreshLayout.setRefreshing(false);
        }
        
        fragment.hideLoading();
        
        fragment.post = post;
        fragment.loaded = true;
        PostList posts = new PostList();
        posts.add(post);

        // The single post is wrapped in a one-item list because applyFeedData takes a list.
        fragment.applyFeedData(posts, true, true);

        return;
    }

    @Override
    public final void onFailure(int code, Exception exception)
    {
        fragment.loadState = 0;
        if(fragment.isActive())
        {
            if(fragment.refreshLayout.isRefreshing())
            {
                fragment.refreshLayout.setRefreshing(false);
            }
            
            // Nothing is on screen yet, so pull-to-refresh and load-more are turned off and a
            // retry panel takes the list's place.
            if(fragment.adapter == null || fragment.adapter.getItemCount() <= 0)
            {
                fragment.refreshLayout.setEnabled(false);
                fragment.loadPosts(false);
                fragment.refreshLayout.setLoadingMore(false);
                fragment.showRetry(R.string.cloud_common_load_failed , 0, new RetryListener(){

                    @Override
                    public final void onRetry()
                    {
                        // The network is checked again at retry time, so an offline retry shows
                        // the no-network dialog instead of sending a request.
                        if(NetworkUtils.hasConnectedNetwork(fragment.getActivity()))
                        {
                            fragment.onRefresh();
                        } else
                        {
                            NetworkUtils.showNoNetworkDialog(fragment.getActivity());
                        }
                    }

                });
            } else
            {
                // Content is already shown, so it stays and only an error message appears.
                if(!NetworkUtils.hasConnectedNetwork(fragment.getActivity()))
                {
                    fragment.showError(R.string.cloud_sns_network_exception , 0, exception);
                } else
                {
                    fragment.showError(R.string.cloud_feed_refresh_failed , 0, exception);
                }
            }
            
            fragment.hideLoading();
        }
    }
}
