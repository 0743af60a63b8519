/*
 * Shows recommended posts handed in through initData, scrolls to the tapped one when the feed
 * appears, and pages on through the recommendation API. loadState marks the request in flight: 2
 * for a pull refresh, 3 for a load-more, 0 when idle. Both paths share request, whose callback
 * reads loadState to choose between appending and replacing. initData must run before the feed is
 * shown, since onFeedShown reads posts and position.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.basepost.PostBaseListFragment;
import com.gallevio.cloudlib.sns.data.RecommendResponse;

/**
 * A post opened from the explore page: the recommended posts as cards, from the tapped one on;
 * the next pages of recommended posts load at the end.
 */
public class SearchRecommendPostDetailFragment extends PostBaseListFragment {
    /** The tapped post's place in the list, the first post being 1. */
    private int position;
    /** The last page of recommended posts held. */
    private int page;

    /**
     * noMore says whether the handed-in posts already reach the last page, so load-more stays off
     * from the start.
     */
    public final void initData(PostList posts, int position, int page, boolean noMore) {
        this.posts = posts;
        this.position = position;
        this.page = page;
        this.noMoreData = noMore;
    }

    @Override
    public View createTitleBar(Context context) {
        TitleBarView titleBar = new TitleBarView(context);
        titleBar.setTitleName(context.getString(R.string.cloud_explore_popular_now));
        titleBar.setBackClickListener(backClickListener);
        return titleBar;
    }

    /**
     * After filling the list it scrolls the tapped post to the top: with one header row and
     * position 3, row 1 + 3 - 1 = 3 is shown first.
     */
    @Override
    protected void onFeedShown(boolean fromCache) {
        // Saved and put back so the flag given to initData holds, whatever applyFeedData leaves in
        // noMoreData.
        boolean noMore = noMoreData;
        applyFeedData(posts, false, noMore);
        noMoreData = noMore;
        recyclerView.setNoMore(noMore);
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(headerAdapter.getHeaderCount() + position - 1, 0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh always asks for page 1 and skips the cache; loadState 2 makes the callback
        // replace the list.
        loadState = 2;
        request(1).forceRefresh().execute(this);
    }

    @Override
    public boolean onLoadMore() {
        // Declines while a request runs, after the last page, or before initData supplied posts.
        if (noMoreData || loadState > 0 || posts == null) {
            return false;
        }
        loadState = 3;
        request(page + 1).execute(this);
        return true;
    }

    private ApiRequest<RecommendResponse> request(int page) {
        ApiCallback<RecommendResponse> callback = new ApiCallback<RecommendResponse>() {
            @Override
            public void onSuccess(RecommendResponse response) {
                PostList list = response.recommendPosts;
                // The page the server reports becomes the base for the next load-more.
                SearchRecommendPostDetailFragment.this.page = response.page;
                if (loadState == 3) {
                    adapter.addPosts(list);
                } else {
                    applyFeedData(list, false, false);
                    refreshLayout.setRefreshing(false);
                }
                // A page short of the 30 asked for is the last.
                noMoreData = list == null || list.size() != 30;
                recyclerView.setNoMore(noMoreData);
                loadState = 0;
            }

            @Override
            public void onFailure(int statusCode, Exception exception) {
                if (loadState == 3) {
                    recyclerView.loadMoreFailed();
                } else {
                    refreshLayout.setRefreshing(false);
                    showError(R.string.cloud_topic_popular_load_error, statusCode, exception);
                }
                loadState = 0;
            }
        };
        // Signed in, the recommendations are asked for with the user's token and id; otherwise the
        // general list is used.
        return selfInfo != null && profile != null
                ? PostApi.getRecommendPostsForUser(profile.token, selfInfo.uid, page, 30, callback)
                : PostApi.getRecommendPosts(page, 30, callback);
    }
}
