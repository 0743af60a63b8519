/*
 * Runs a feed list on top of PostBaseListFragment, fetching pages of 10 posts through
 * PostApi.getFeed. The first page loads when the feed is shown or refreshed and goes through
 * feedCallback, and later pages are appended by onLoadMore. Every page passes filterFollowed,
 * which drops recommended posts whose authors are hidden or already followed. loadState
 * coordinates these requests: 0 is idle, 1 is the first load, 2 a refresh and 3 a load more, and
 * each callback sets it back to 0. The list header holds rows that mirror UploadManager tasks
 * through uploadListener, plus a suggested-friends card that is filled after each successful first
 * page.
 */
package com.gallevio.cloudlib.sns.feed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.sns.basepost.FacebookFriendSuggestHolder;
import com.gallevio.cloudlib.sns.basepost.PostBaseListFragment;
import com.gallevio.cloudlib.sns.basepost.PostListListener;
import com.gallevio.cloudlib.sns.basepost.UserStateManager;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.topic.SuggestFriendCallback;
import com.gallevio.cloudlib.sns.topic.SuggestFriendLoader;
import com.gallevio.cloudlib.sns.upload.UploadListener;
import com.gallevio.cloudlib.sns.upload.UploadManager;
import com.gallevio.cloudlib.sns.upload.UploadProgressStatusView;
import com.gallevio.cloudlib.sns.upload.UploadTask;

import java.util.Collection;
import java.util.List;

@Deprecated
public class FeedListFragment extends PostBaseListFragment implements SwipeRefreshLayout.OnRefreshListener, PostListListener {
    /**
     * Divider under the upload rows, visible only while failLayout has children.
     */
    View failSplitView;
    LinearLayout failLayout;
    /** The suggested-friends card over the posts. */
    FacebookFriendSuggestHolder friendsHolder;
    /**
     * Holds the pending load-more request; the load-more callbacks set it back to null, and
     * onRefresh cancels it.
     */
    ApiRequest<PostList> loadingRequest;
    /**
     * Finds upload rows by their tag, which is the task id. When a task reaches 100, its row is
     * removed and the feed refreshes so the uploaded post appears. When progress arrives for a
     * task with no row yet, all rows are rebuilt from the manager's current tasks.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadProgress(long id, int progress, long total) {
            UploadProgressStatusView itemView = (UploadProgressStatusView) failLayout.findViewWithTag(id);
            if (itemView != null) {
                itemView.setUploadStatus(1);
                itemView.setProgress(progress);
                if (progress == 100) {
                    failLayout.removeView(itemView);
                    onRefresh();
                }
            } else {
                updateUploadViews(UploadManager.getInstance().getTasks());
            }

        }

        @Override
        public void onUploadEvent(FeedEvent event) {
        }

        @Override
        public void onUploadsUpdated(boolean started) {
            updateUploadViews(UploadManager.getInstance().getTasks());
        }

        @Override
        public void onUploadsCleared() {
            updateUploadViews(UploadManager.getInstance().getTasks());
        }
    };

    @Override
    protected final void onViewCreated(View view, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onViewCreated(view, inflater, container, savedInstanceState);
    }

    @Override
    protected final void applyFeedData(PostList pl, boolean useCache, boolean lastPage) {
        // Each first page passes through here, so cached and fresh results are filtered the same
        // way as pages added by onLoadMore.
        pl = filterFollowed(pl);
        super.applyFeedData(pl, useCache, lastPage);
    }

    @Override
    protected final boolean shouldFilterFollowed() {
        return false;
    }


    @Override
    protected final void onFeedShown(final boolean fromCache) {
        super.onFeedShown(fromCache);
        pageVisible = true;
        CloudConfig.getInstance();
        CloudConfig.getInstance();
        getActivity();
        PageTracker.trackPage(getActivity(), "FeedPage");
        EventTracker.getInstance().trackPage("FeedPage");
        EventTracker.getInstance().trackEvent("Feed_Page", 1);
        if (!fromCache) {
            switch (loadState) {
                case 1:
                    refreshLayout.setEnabled(false);
                    showLoading();
                    return;

                case 2:
                    refreshLayout.setRefreshing(true);
                    return;

                case 0:
                default:
                    if (null != adapter && adapter.getItemCount() > 0) {
                        applyFeedData(posts, true, false);
                        return;
                    }
                    break;
            }
        }
        loadFeed();
    }

    // Drops posts of recommended users that are hidden or already followed
    private static PostList filterFollowed(PostList pl) {
        if (pl == null || pl.isEmpty())
            return pl;

        List<Long> users = UserStateManager.getInstance().getHiddenUids();

        PostList tmp = new PostList();
        for (PostItem item : pl) {
            if (!item.recommended) {
                tmp.add(item);
            } else {
                if (users.contains(item.user.uid)) {
                    continue;
                }
                FollowState state = FollowHelper.resolveFollowState(SyncManager.getInstance().getUserState(item.user), item.user.followState);
                if (state == FollowState.FOLLOW_NO) {
                    tmp.add(item);
                }
            }
        }
        return tmp;
    }

    /**
     * Without a profile there is no token to request with, so the posts already held are applied
     * again. With a profile, showRefreshIndicator chooses between the pull indicator and the full
     * loading view, and page 1 is requested.
     */
    private void loadFeed() {
        if (profile == null) {
            applyFeedData(posts, true, false);
        }else {
            UserStateManager.getInstance().prepare();
            if (showRefreshIndicator) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setEnabled(false);
                showLoading();
            }
            hideEmptyView();
            // Set before the request starts, so onLoadMore refuses to start a page while this load
            // runs.
            loadState = 1;


            ApiRequest<PostList> request2 = PostApi.getFeed(
                    profile.token,
                    selfInfo.uid,
                    1,
                    10,
                    feedCallback);
            request2.attach(this);
        }
    }

    @Override
    protected final void onDataReset() {
        // Empties the list and clears error views and cached user states, so data from an earlier
        // state does not remain after the reset.
        super.onDataReset();
        if (adapter != null) {
            adapter.clear();
            updateEmptyView();
        }
        clearErrorView();
        CloudConfig.getInstance();
        clearErrorView();
        UserStateManager.getInstance().clear();
    }

    @Override
    protected final void onPostDeleted(long postId) {
        super.onPostDeleted(postId);
        if (adapter != null) {
            adapter.removePost(postId);
        }
    }

    @Override
    public final void onPageResumed() {
        super.onPageResumed();
        Long.valueOf(1L);
        CloudConfig.getInstance();
        getActivity();
        Long.valueOf(1L);
    }

    @Override
    protected final void onLoadStateReset() {
        // Marks the feed as needing a reload rather than clearing anything at once.
        super.onLoadStateReset();
        needReload = true;
        loaded = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the addListener call in addHeaderView, so upload events stop touching
        // failLayout after the view is gone.
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (KeyboardUtil.isAvailable(getActivity())) {
            loadState = 2;

            if (!refreshLayout.isRefreshShowing()) {
                refreshLayout.setRefreshing(true);
            }

            if (loadingRequest != null) {
                loadingRequest.cancel();

                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.setLoadingMore(false);
                }
            }

            if (adapter != null) {
                adapter.setLoading(true);
            }

            profile = ProfileManager.getInstance(getActivity()).getProfile();

            selfInfo = profile.selfInfo;
            ApiRequest<PostList> request = PostApi.getFeed(
                    profile.token,
                    selfInfo.uid,
                    1,
                    10,
                    feedCallback);
            // Applied so the refresh does not accept a cached copy of page 1.
            request.forceRefresh();
            request.attach(this);
            hideEmptyView();
        }
    }

    /**
     * Handles every first-page request, from loadFeed and from onRefresh.
     */
    private final ApiCallback<PostList> feedCallback = new ApiCallback<PostList>() {
        @Override
        public void onSuccess(PostList result) {
            // Kept in posts so onFeedShown and loadFeed can apply the list again without a
            // request.
            posts = result;
            refreshLayout.setEnabled(true);
            showRefreshIndicator = false;
            // A fresh first page allows onLoadMore to fetch pages again.
            noMoreData = false;
            hideLoading();
            if (refreshLayout.isRefreshShowing()) {
                refreshLayout.setRefreshing(false);
            }
            applyFeedData(result, true, true);
            loadState = 0;
            // The suggested-friends card is refreshed only after a network result, never after a
            // cached one.
            loadSuggestedFriends();
        }

        @Override
        public void onCacheLoaded(PostList result) {
            refreshLayout.setEnabled(true);
            hideLoading();

            if (refreshLayout.isRefreshShowing() && !showRefreshIndicator) {
                refreshLayout.setRefreshing(false);
            }
            applyFeedData(result, true, true);

            loadState = 0;

            if (!refreshLayout.isRefreshShowing()) {
                refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onFailure(int statusCode, Exception e) {
            refreshLayout.setEnabled(true);
            hideLoading();
            if (adapter != null) {
                adapter.setLoading(false);
            }
            if (adapter != null && adapter.getItemCount() > 0) {
                if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                    showError(R.string.cloud_sns_network_exception,
                            statusCode, e);
                } else {
                    showError(R.string.cloud_feed_refresh_failed,
                            statusCode, e);
                }
            } else {
                refreshLayout.setEnabled(false);
                onEmptyStateChanged(false);
                refreshLayout.setLoadingMore(false);
                showRetry(R.string.cloud_common_load_failed,
                        0, new RetryListener() {
                            @Override
                            public void onRetry(){
                                if (!NetworkUtils.hasConnectedNetwork(
                                        getActivity())) {
                                    NetworkUtils.showNoNetworkDialog(getActivity());
                                } else {
                                    onRefresh();
                                }
                            }
                        });
            }
            if (refreshLayout.isRefreshShowing()) {
                refreshLayout.setRefreshing(false);
            }

            loadState = 0;
        }
    };

    @Override
    public final boolean onLoadMore() {
        // Refuses while any load runs or after an empty page, and returns false so the caller
        // knows no request started.
        if (noMoreData || loadState > 0) {
            return false;
        }

        loadState = 3;

        loadingRequest = PostApi.getFeed(
                profile.token,
                selfInfo.uid,
                adapter.getPage() + 1,
                10,
                new ApiCallback<PostList>() {
                    @Override
                    public void onSuccess(PostList result) {
                        // End of data is decided on the unfiltered result, so a page whose posts
                        // are all filtered out does not stop paging.
                        if (result == null || result.isEmpty()) {
                            noMoreData = true;
                        }

                        result = filterFollowed(result);

                        adapter.addPosts(result);
                        loadingRequest = null;
                        loadState = 0;
                        recyclerView.setNoMore(noMoreData);
                    }

                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        adapter.setLoading(false);
                        loadingRequest = null;

                        if (refreshLayout.isLoadingMore()) {
                            refreshLayout.setLoadingMore(false);
                        }

                        if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                            showError(R.string.cloud_sns_network_exception,
                                    statusCode, e);
                        }
                        recyclerView.loadMoreFailed();
                        loadState = 0;
                    }
                });
        // Applied so further pages do not come from a cached copy.
        loadingRequest.forceRefresh();
        loadingRequest.attach(this);
        return true;
    }


    @Override
    protected final View createTipView(ViewGroup parent) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_topic_tip_layout, parent, false);
    }

    @Override
    public final void onEmptyStateChanged(boolean isEmpty) {
        super.onEmptyStateChanged(isEmpty);
        if (isEmpty && failLayout != null && failLayout.getChildCount() > 0) {

        }
    }

    @Override
    protected final void addHeaderView() {
        // The upload rows are built from the current tasks before the header is added, so rows for
        // uploads already running appear at once.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_feed_tittle,recyclerView,false);
        failLayout = (LinearLayout) headerView.findViewById(R.id.failLayout);
        updateUploadViews(UploadManager.getInstance().getTasks());
        headerAdapter.addHeader(headerView);
        failSplitView = headerView.findViewById(R.id.fail_split);
        if (failLayout != null && failLayout.getChildCount() > 0) {
            failSplitView.setVisibility(View.VISIBLE);
        } else {
            failSplitView.setVisibility(View.GONE);
        }
        // Registered only here, after failLayout exists, because the listener looks up rows inside
        // it.
        UploadManager.getInstance().addListener(uploadListener);

        // The suggested-friends card, under the upload rows.
        View friends = LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_search_recommend_post_header,
                (ViewGroup) headerView, false);
        LayoutInflater.from(getActivity()).inflate(R.layout.search_page_item_facebook_suggest_friend_layout,
                (ViewGroup) friends.findViewById(R.id.facebook_suggest), true);
        friendsHolder = new FacebookFriendSuggestHolder(friends, this, 0);
        ((ViewGroup) headerView).addView(friends);
    }

    /** The card shows the users suggested with each fresh first page, until its close button is used. */
    private void loadSuggestedFriends() {
        // A stored false for fb_friends_suggest skips loading; when the key is absent, loading
        // goes ahead.
        if (!AppPreferences.getInstance().getBoolean("fb_friends_suggest", true)) {
            return;
        }
        new SuggestFriendLoader().load(new SuggestFriendCallback() {
            @Override
            public void onLoaded(BannerUserList result) {
                // The result can arrive after the view is destroyed, so the card is bound only
                // while the view is alive. An empty list is passed as null.
                if (friendsHolder != null && isViewAlive()) {
                    friendsHolder.setFriendList(result != null && !result.isEmpty() ? result : null);
                    friendsHolder.bindData(0, FeedListFragment.this);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public final void updateUploadViews(Collection<UploadTask> uploadTasks) {
        // Completed tasks are skipped, and their rows are not removed here. Each other task gets a
        // new row tagged with its id, or its existing row is updated with the current status and
        // progress.
        for (final UploadTask task : uploadTasks) {
            if (!task.completed) {
                final long taskId = task.id;
                final byte sta = task.status;
                UploadProgressStatusView itemView = (UploadProgressStatusView) failLayout.findViewWithTag(taskId);
                if (itemView == null) {
                    final UploadProgressStatusView newView = new UploadProgressStatusView(getActivity());
                    newView.setTag(taskId);
                    newView.setUploadStatus(sta);
                    newView.setProgress(task.getProgress());
                    newView.setThumbnailView(task.thumbnail);
                    LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Layout params take pixels, so this gap between rows is 20 px on any screen
                    // density.
                    pl.bottomMargin = 20;
                    newView.setLayoutParams(pl);
                    failLayout.addView(newView);
                    newView.setViewClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // Close drops the task and its row. Retry with no network shows a
                            // dialog and returns before the divider is updated. Retry with a
                            // network removes the task and starts its upload again while the row
                            // stays.
                            if (id == newView.getCloseId()) {
                                UploadManager.getInstance().removeTask(task.id);
                                failLayout.removeView(newView);
                            } else if (id == newView.getRefreshId()) {
                                if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                                    NetworkUtils.showNoNetworkDialogWithListener(getActivity(), null);
                                    return;
                                } else {
                                    UploadManager.getInstance().removeTask(task.id);
                                    UploadManager.startUpload(getActivity(), task);
                                }
                            }
                            // Only this click handler and addHeaderView update the divider; rows
                            // added by updateUploadViews do not change it.
                            if (failLayout != null && failLayout.getChildCount() > 0) {
                                failSplitView.setVisibility(View.VISIBLE);
                            } else {
                                failSplitView.setVisibility(View.GONE);
                            }
                        }
                    });

                } else {
                    itemView.setUploadStatus(sta);
                    itemView.setProgress(task.getProgress());
                }
            }
        }
    }

}
