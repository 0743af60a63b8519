/*
 * Loads the signed-in user's posts page by page through PostApi.getUserPosts, passing that user's
 * uid in both uid arguments. The posts appear through a TopicGridAdapter in a two-column staggered
 * grid. reload and refresh both start again from page 1, and checkLoadMore fetches page + 1 and
 * appends it. The isRefreshing, isLoading, loader and noMore fields shared with the base fragment
 * are set by request and cleared when a request succeeds or fails, and checkLoadMore starts
 * nothing while a request is in flight. Opening a post hands a copy of the loaded list to a new
 * TopicListFragment.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;
import com.gallevio.cloudlib.sns.topic.TopicListFragment;

/**
 * The signed-in user's own posts on the profile, a topic list screen whose title space is tagged
 * with the screen: a two-column grid, 10 posts a page, under a spacer as tall as the profile header
 * laid over it (setHeaderOffset). Its scrolls reach the profile (a RecyclerScrollListener), which
 * moves its header with them.
 */
public class MyWorkRecyclerViewFragment extends TopicBaseFragment<PostList, PostItem> {
    /**
     * The offset is kept so that an adapter created after setHeaderOffset still gets the height.
     */
    private float headerOffset;
    /**
     * The last page merged into dataList; it is reset to 1 after a first-page success.
     */
    private int page;

    public static MyWorkRecyclerViewFragment newInstance(int tab) {
        MyWorkRecyclerViewFragment fragment = new MyWorkRecyclerViewFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile's own pull-to-refresh reloads the grid.
        swipeRefreshLayout.setEnabled(false);
        // Only a parent that implements RecyclerScrollListener hears the scroll. The fourth
        // argument is the grid's total vertical scroll offset, and the last is always 0.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (getParentFragment() instanceof RecyclerScrollListener) {
                    ((RecyclerScrollListener) getParentFragment()).onScrolled(list, dx, dy,
                            list.computeVerticalScrollOffset(), 0);
                }
            }
        });
    }

    @Override
    protected void onShow(boolean reload) {
        super.onShow(reload);
        // Loads only when asked to or when nothing has been loaded yet, so returning to the tab
        // keeps the posts already shown.
        if (reload || dataList == null) {
            reload();
        }
    }

    /** Room at the top of the grid for the profile header. */
    public void setHeaderOffset(float offset) {
        headerOffset = offset;
        // Before the adapter exists the offset is only stored; createAdapter applies it later.
        if (adapter != null) {
            ((TopicGridAdapter) adapter.getInnerAdapter()).setHeaderHeight(offset);
        }
    }

    public boolean canScrollUp() {
        // -1 asks whether there is content above, that is, whether the grid is not at its top. The
        // result is false before the view is built.
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    /** The first page again, from the server. */
    public void refresh() {
        cancelLoader();
        request(false).forceRefresh().execute(this);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onRetry() {
        refresh();
    }

    /** The first page again, the cached one first. */
    public void reload() {
        cancelLoader();
        request(false).execute(this);
    }

    private ApiRequest<PostList> request(final boolean next) {
        // A first-page request sets refreshing and a next-page request sets loading; checkLoadMore
        // refuses to start while either is set.
        isRefreshing = !next;
        isLoading = next;
        com.gallevio.baselib.sns.data.ProfileInfo profile = ProfileManager.getInstance(getActivity()).getProfileInfo();
        // Without a profile, uid 0 and an empty token are sent.
        long uid = profile != null && profile.selfInfo != null ? profile.selfInfo.uid : 0;
        String token = profile != null ? profile.token : "";
        // The page size of 10 matches the size check in onSuccess that decides noMore.
        loader = PostApi.getUserPosts(token, uid, uid, next ? page + 1 : 1, 10, new ApiCallback<PostList>() {
            @Override
            public void onCacheLoaded(PostList result) {
                // Cached results are used only for a first-page request; a next-page request
                // ignores them.
                if (!next) {
                    setData(result, false);
                }
            }

            @Override
            public void onSuccess(PostList result) {
                isRefreshing = isLoading = false;
                loader = null;
                // A missing result or a page shorter than 10 ends paging; for example, a page of 7
                // posts sets noMore.
                noMore = result == null || result.size() < 10;
                // A next page is appended, and page advances, only when both dataList and result
                // exist; otherwise a next page changes nothing but the flags and noMore.
                if (next && dataList != null && result != null) {
                    page++;
                    dataList.addAll(result);
                    setData(dataList, false);
                } else if (!next) {
                    // A first page resets page to 1 and replaces the data.
                    page = 1;
                    setData(result, true);
                }
                // isViewAlive skips the view update when the answer arrives after the view is
                // gone.
                if (isViewAlive()) {
                    recyclerView.setNoMore(noMore);
                }
            }

            @Override
            public void onFailure(int statusCode, Exception error) {
                isRefreshing = isLoading = false;
                loader = null;
                // Only a failed next page shows the load-more failure; a failed first page leaves
                // the shown data as it is.
                if (isViewAlive() && next) {
                    recyclerView.loadMoreFailed();
                }
            }
        });
        return loader;
    }

    @Override
    protected boolean checkLoadMore() {
        // An empty or unloaded list never pages further, so a first load has to bring posts before
        // load more can start.
        if (noMore || isRefreshing || isLoading || dataList == null || dataList.isEmpty()) {
            return false;
        }
        request(true).execute(this);
        return true;
    }

    @Override
    protected boolean hasData(PostList data) {
        return data != null && !data.isEmpty();
    }

    @Override
    protected int getLoadMoreSlop() {
        return 10;
    }

    @Override
    protected BaseTopicAdapter<PostList, PostItem> createAdapter() {
        TopicGridAdapter grid = new TopicGridAdapter(this, this);
        grid.showHeader();
        grid.setHeaderHeight(headerOffset);
        return grid;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /** A post opens the user's posts as feed cards from that post on. */
    @Override
    protected void onItemClick(PostItem item) {
        PostList copy = new PostList();
        // The feed gets its own list, separate from dataList.
        copy.addAll(dataList);
        TopicListFragment feed = new TopicListFragment();
        // indexOf gives -1 for an item not in the list, so 0 is passed. A post without a user
        // passes uid 0 and an empty name.
        feed.setFeedData(item.user != null ? item.user.uid : 0, copy, copy.indexOf(item) + 1, page, noMore,
                item.user != null ? item.user.nickname : "", source);
        addFragment(feed, true);
    }
}
