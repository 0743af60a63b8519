/*
 * Shows a topic's posts in a two-column staggered grid, loading the first page when the page
 * becomes visible and further pages as the list nears its end. requestTopics builds each request,
 * using the signed-in user's token and uid or the anonymous endpoint, and sends the result to
 * refreshListener, which replaces the data, or to loadMoreListener, which appends to it. The
 * inherited isRefreshing, isLoading, noMore and loader fields tie these paths together:
 * requestTopics sets isRefreshing before every request, and the success, failure and cancel
 * handlers clear it again. Clicking a post opens a list page built from the same data.
 */
package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PageResult;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.ProfileManager;

/**
 * Topic page which shows the topic's posts in a two-column grid.
 */
public class TopicGridFragment extends TopicBaseFragment {
    /**
     * Receives the first page for both the initial load and pull-to-refresh, passing false to
     * setData for cached data and true for the network result.
     */
    private final ApiCallback<PageResult> refreshListener = new ApiCallback<PageResult>() {
        @Override
        public void onCacheLoaded(PageResult result) {
            setData(result, false);
        }

        @Override
        public void onSuccess(PageResult result) {
            setData(result, true);
            // End is reached when there are no top posts and the page is empty or not a full page
            // of 20 (the limit passed to requestTopics). For example, 20 posts leave noMore false,
            // while 13 posts set it true.
            noMore = (dataList == null || (
                    (((PageResult) dataList).topPosts == null || ((PageResult) dataList).topPosts.isEmpty()) &&
                            (((PageResult) dataList).posts == null || ((PageResult) dataList).posts.isEmpty() || ((PageResult) dataList).posts.size() != 20))
            );
            isRefreshing = false;
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            // The footer's no-more state is only updated when the result has a topic, top posts or
            // posts, so an empty result leaves the footer as it was.
            if (hasContent(result)) {
                recyclerView.setNoMore(noMore);
            }
        }

        @Override
        public void onFailure(int statusCode, Exception exception) {
            swipeRefreshLayout.setRefreshing(false);
            // With items already on screen they are kept, a toast chosen by connectivity is shown
            // and the load-more footer is marked failed; with nothing shown, the failure tip and
            // an action toast bound to this fragment are shown instead.
            if (adapter != null && adapter.getItemCount() > 0) {
                if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                    showToast(R.string.cloud_sns_network_exception, 0);
                } else {
                    showToast(R.string.cloud_topic_load_error, 0);
                }
                recyclerView.loadMoreFailed();
            } else {
                showTip(false);
                showToastWithAction(R.string.cloud_common_load_failed, 0, TopicGridFragment.this);
            }
            // Resetting noMore lets a later scroll try loading more again, since checkLoadMore
            // refuses while noMore is true.
            noMore = false;
            isRefreshing = false;
            isLoading = false;
        }
    };

    /**
     * Receives each following page and appends it after the posts already held.
     */
    private final ApiCallback<PageResult> loadMoreListener = new ApiCallback<PageResult>() {
        @Override
        public void onSuccess(PageResult result) {
            // A non-empty page is appended and the adapter is handed the whole data again, keeping
            // the noMore value set by the last refresh; a null or empty page ends paging by
            // setting noMore to true.
            if (result != null && result.posts != null && !result.posts.isEmpty()) {
                if (dataList != null && ((PageResult) dataList).posts != null) {
                    ((PageResult) dataList).posts.addAll(result.posts);
                    ((BaseTopicAdapter) adapter.getInnerAdapter()).setData(dataList);
                    adapter.notifyDataSetChanged();
                }
                isRefreshing = false;
                isLoading = false;
                // Drops the reference to the finished request that checkLoadMore stored.
                loader = null;
                recyclerView.setNoMore(noMore);
            } else {
                isRefreshing = false;
                isLoading = false;
                noMore = true;
                recyclerView.setNoMore(true);
                loader = null;
            }
        }

        // Cancel and failure leave noMore unchanged and mark the footer failed, so scrolling can
        // retry the same cursor.
        @Override
        public void onCancel() {
            TopicGridFragment.this.isRefreshing = false;
            TopicGridFragment.this.isLoading = false;
            TopicGridFragment.this.loader = null;
            recyclerView.loadMoreFailed();
        }

        @Override
        public void onFailure(int statusCode, Exception exception) {
            TopicGridFragment.this.isRefreshing = false;
            TopicGridFragment.this.isLoading = false;
            TopicGridFragment.this.loader = null;
            recyclerView.loadMoreFailed();
        }
    };

    /**
     * True when the adapter was created with a topic title; onItemClick then leaves the top posts
     * out of the list it opens.
     */
    private boolean hasTitle;
    /**
     * Set by createTitleBar when the "#" form of the name is shown, and gates topic-view tracking
     * in onUserVisibleChanged.
     */
    private boolean useHashTitle;
    private boolean gridCreated;
    private String topicName;
    private String topicTitle;
    /** The event name reported each time the page shows, formatted with the topic's name. */
    private String trackFormat;
    /** The first visible row when the page was last hidden. */
    private int savedPosition = -1;

    /** The topic to show (without "#") and the event name format to report it under. */
    public void setQuery(String topic, String trackFormat) {
        this.topicName = topic;
        this.trackFormat = trackFormat;
    }

    /**
     * Pauses Glide image requests tied to this fragment while it is hidden; restoreState resumes
     * them when it becomes visible.
     */
    private void pauseAdapter() {
        com.bumptech.glide.Glide.with(this).pauseRequests();
    }

    private void saveAdapterState() {
        savedPosition = getFirstVisiblePosition();
    }

    private void restoreState() {
        com.bumptech.glide.Glide.with(this).resumeRequests();
    }

    /**
     * The cast means any data that is not a PageResult throws ClassCastException.
     */
    @Override
    protected boolean hasData(Object data) {
        return hasContent((PageResult) data);
    }

    /**
     * Without a connection no request is made and only the no-network dialog is shown.
     */
    @Override
    public void onRetry() {
        if (NetworkUtils.hasConnectedNetwork(getActivity())) {
            onRefresh();
        } else {
            NetworkUtils.showNoNetworkDialog(getActivity());
        }
    }

    /**
     * With an empty topicTitle and a topicName of "cats", the title reads "#cats".
     */
    @Override
    public View createTitleBar(Context context) {
        TitleBarView headerView = new TitleBarView(context);
        if (TextUtils.isEmpty(topicTitle)) {
            useHashTitle = true;
            headerView.setTitleName("#" + topicName);
        } else {
            useHashTitle = false;
            headerView.setTitleName(topicTitle);
        }
        headerView.setBackClickListener(backClickListener);
        return headerView;
    }

    /**
     * Runs on both show and hide, so topic-view tracking under the "#" name fires on either change
     * once data is loaded and the view is alive.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (useHashTitle && dataList != null && isViewAlive()) {
            EventTracker.trackTopicView(getContext(), "#" + topicName);
            hasData(dataList);
        }
        if (isVisible) {
            // The event name comes from String.format, so a trackFormat of "view_%s" with topic
            // "cats" reports "view_cats".
            EventTracker.getInstance().trackEvent(String.format(trackFormat, topicName), 1);
            restoreState();
            // Data already loaded is shown again without a request, restoring the spinner only
            // when no load-more is running; otherwise the first page of 20 posts from cursor 0 is
            // requested.
            if (adapter != null && dataList != null) {
                if (!isLoading) {
                    swipeRefreshLayout.setRefreshing(isRefreshing);
                }
                setData(dataList, false);
            } else {
                swipeRefreshLayout.setRefreshing(true);
                ApiRequest<PageResult> request = requestTopics(false, 0, 0, 20);
                if (request != null) {
                    request.execute(this);
                }
            }
            PageTracker.trackPage(getActivity(), "TopicPage/" + topicName);
            EventTracker.getInstance().trackPage("TopicPage/" + topicName);
        }
        // The config refresh runs on every visibility change, visible or not.
        CloudConfig.refreshConfig();
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Image pausing and saving the first visible row only happen once the adapter exists.
        if (adapter != null) {
            pauseAdapter();
            saveAdapterState();
        }
        CloudConfig.refreshConfig();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        gridCreated = true;
        // Each call adds another decoration to the same recycler view.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cast holds because the layout manager returned below is a
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Zeroed first so full-span items and any span index other than 0 or 1 end with no
                // insets.
                outRect.set(0, 0, 0, 0);
                // Full-span items get no offset. For two columns, each side takes half the gap.
                // For example, spacing 10 gives span 0 a right inset of 5 and span 1 a left
                // inset of 5, so the gap is 10. Both spans get a bottom inset of 10.
                if (!lp.isFullSpan()) switch (lp.getSpanIndex()) {
                    case 0:
                        outRect.set(0, 0, spacing / 2, spacing);
                        break;
                    case 1:
                        outRect.set(spacing / 2, 0, 0, spacing);
                        break;
                }
            }
        });
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected BaseTopicAdapter<PageResult, PostItem> createAdapter() {
        final TopicGridAdapter topicAdapter = new TopicGridAdapter(this, this);
        // A non-empty topic title shows the placeholder, and hasTitle records that choice for
        // onItemClick.
        boolean showPlaceholder = !TextUtils.isEmpty(topicTitle);
        hasTitle = showPlaceholder;
        if (showPlaceholder) {
            topicAdapter.showPlaceholder();
        }
        return topicAdapter;
    }

    @Override
    public void onRefresh() {
        // Cancelling the pending load-more first keeps its late result from appending to the
        // refreshed data.
        cancelLoader();
        dismissToast();
        isLoading = false;
        if (swipeRefreshLayout != null) {
            // Posted so the spinner is set on a later pass of the UI thread rather than during the
            // current one.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        ApiRequest<PageResult> request = requestTopics(false, 0, 0, 20);
        // forceRefresh is applied only here, not to the first load in onUserVisibleChanged.
        request.forceRefresh().execute(this);
    }

    @Override
    protected boolean checkLoadMore() {
        // Loading more is refused after the last page, while any request is in flight
        // (requestTopics sets isRefreshing), or when there are no posts to take a cursor from.
        if (noMore || isRefreshing || dataList == null || ((PageResult) dataList).posts == null || ((PageResult) dataList).posts.isEmpty()) {
            return false;
        }
        isLoading = true;
        // The last post's id is the cursor, so a last post with id 4821 requests the next 20 posts
        // with cursor 4821.
        PostItem lastItem = (PostItem) ((PageResult) dataList).posts.get(((PageResult) dataList).posts.size() - 1);
        loader = requestTopics(true, lastItem.post.id, 0, 20);
        if (loader != null) {
            loader.execute(this);
            // True only when a request was created and started.
            return true;
        }
        return false;
    }

    @Override
    protected void onItemClick(PostItem item) {
        // This local list shadows the dataList field, which is read through this.dataList and must
        // be non-null here.
        PostList dataList = new PostList();
        // Top posts are included only when there is no title and exactly 5 of them.
        if (!hasTitle && ((PageResult) this.dataList).topPosts != null && ((PageResult) this.dataList).topPosts.size() == 5) {
            dataList.addAll(((PageResult) this.dataList).topPosts);
        }
        if (((PageResult) this.dataList).posts != null) dataList.addAll(((PageResult) this.dataList).posts);
        // The index passed on is one more than the item's position: with 5 top posts included,
        // clicking the third regular post gives index 7 and passes 8; an item not found gives -1
        // and passes 0.
        int index = dataList.indexOf(item);
        TopicListFragment listFragment = new TopicListFragment();
        listFragment.setTopicData(topicName, dataList, index + 1, topicTitle, trackFormat);
        showFragment(listFragment, true);
    }

    @Override
    protected int getLoadMoreSlop() {
        return 10;
    }

    /**
     * All shown calls pass a quantity of 0 and a limit of 20, and the loadMore flag picks the
     * callback that receives the result.
     */
    private ApiRequest<PageResult> requestTopics(boolean loadMore, int cursor, int quantity, int limit) {
        ApiRequest<PageResult> request;
        isRefreshing = true;
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            // For a signed-in user the profile is stored in the profileInfo and selfInfo fields
            // before its token and uid are read.
            profileInfo = ProfileManager.getInstance(getActivity()).getProfile();
            selfInfo = profileInfo.selfInfo;
            request = loadMore ?
                    PostApi.getTopicPosts(profileInfo.token, selfInfo.uid, topicName, cursor, quantity, limit, loadMoreListener) :
                    PostApi.getTopicPosts(profileInfo.token, selfInfo.uid, topicName, cursor, quantity, limit, refreshListener);
        } else {
            request = loadMore ?
                    PostApi.getTopicPostsAnonymous(topicName, cursor, quantity, limit, loadMoreListener) :
                    PostApi.getTopicPostsAnonymous(topicName, cursor, quantity, limit, refreshListener);
        }
        return request;
    }

    /**
     * A null result counts as empty, while a result with only a topic and no posts counts as
     * having content.
     */
    protected static boolean hasContent(PageResult result) {
        return result != null && (
                result.topic != null ||
                        (result.topPosts != null && !result.topPosts.isEmpty()) ||
                        (result.posts != null && !result.posts.isEmpty())
        );
    }
}
