/*
 * Shows the grid's works as feed cards and pages further through the contest with
 * PostApi.loadActivityPosts. setData must run before the feed shows. onFeedShown applies the
 * stored copy and scrolls to the tapped work, and onLoadMore continues from the stored cursor
 * until a short page marks the end.
 */
package com.gallevio.cloudlib.sns.activity.contest;

import android.content.Context;
import android.view.View;

import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.basepost.PostBaseListFragment;

/**
 * A contest's works as feed cards, opened from the contest's grid at the work tapped (position,
 * 1-based; 0 the top), with more works from the cursor on at the end of the list.
 */
public class ContestPostListFragment extends PostBaseListFragment {
    private PostList works;
    private int position;
    private String cursor;
    private long activityId;
    private String name;
    private boolean end;

    final void setData(PostList works, int position, long cursor, long activityId, String name, boolean end) {
        this.works = works != null ? (PostList) works.clone() : null;
        this.position = position;
        // Kept as text because later pages hand back result.cursor; onLoadMore parses it back,
        // reading null or empty as 0.
        this.cursor = String.valueOf(cursor);
        this.activityId = activityId;
        this.name = name;
        this.end = end;
    }

    @Override
    public View createTitleBar(Context context) {
        TitleBarView titleBar = new TitleBarView(context);
        titleBar.setTitleName(name);
        titleBar.setBackClickListener(backClickListener);
        return titleBar;
    }

    @Override
    protected void onFeedShown(boolean fromCache) {
        applyFeedData(works, false, end);
        recyclerView.setNoMore(end);
        // With 1 header row and position 3, this scrolls to 1 + 3 - 1 = 3; position 0 leaves the
        // list at the top.
        if (position > 0) {
            recyclerView.scrollToPosition(headerAdapter.getHeaderCount() + position - 1);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Stops the spinner right after the base refresh.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onLoadMore() {
        // Refuses after the end, before an adapter exists, or while a page is loading, so only one
        // request runs at a time.
        if (end || adapter == null || adapter.isLoading()) {
            return false;
        }
        adapter.setLoading(true);
        // When signed out, the request goes with a null token and uid 0.
        String token = profile != null ? profile.token : null;
        long uid = selfInfo != null ? selfInfo.uid : 0;
        long from = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        PostApi.loadActivityPosts(token, uid, from, 20, activityId, new ApiCallback<PostList>() {
            @Override
            public void onSuccess(PostList result) {
                // 20 is the page size asked for; a missing result or fewer than 20 works marks the
                // end, so 20 keeps loading and 19 stops.
                end = result == null || result.size() < 20;
                if (result != null) {
                    cursor = result.cursor;
                }
                // Checked again because the response arrives later, when the adapter may be gone.
                if (adapter != null) {
                    adapter.addPosts(result);
                    recyclerView.setNoMore(end);
                }
            }

            @Override
            public void onFailure(int statusCode, Exception error) {
                if (adapter != null) {
                    adapter.setLoading(false);
                    recyclerView.loadMoreFailed();
                }
            }
        }).execute(this);
        return true;
    }
}
