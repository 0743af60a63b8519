/*
 * Shows recommended posts in a three-column staggered grid, loading 30 per page through loadPage
 * from a signed-in or a guest endpoint, with loadCallback either replacing the list or appending
 * to it. The shared flags isRefreshing, isLoading and noMore, plus page, control which path the
 * callback takes and whether checkLoadMore may start another request. Two preloaders follow the
 * lists: a RecyclerViewPreloader fed by a RecyclerAdapterObserver on the grid adapter, and an
 * HListPreloader fed by a ListAdapterObserver on the friend row inside RecommendPostAdapter. Both
 * are rebuilt when the list changes, paused and resumed with the fragment, and released when its
 * view is destroyed.
 */
package com.gallevio.cloudlib.sns.search;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.RecommendResponse;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;
import com.gallevio.cloudlib.sns.videolist.preload.HListPreloader;
import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;

/**
 * Shows recommended posts in a staggered grid.
 */
@Deprecated
public class SearchRecommendPostFragment extends TopicBaseFragment
{
    private SearchTitleView headerView;
    /**
     * The account the current list was loaded for, or null when it was loaded as a guest; onShow
     * compares it with the account signed in now.
     */
    private ProfileInfo     profileInfo;
    /**
     * Preloader for the main grid, despite its name; the main adapter's observer forwards data
     * changes to it.
     */
    private RecyclerViewPreloader postAdapter;
    private HListPreloader videoAdapter;

    /**
     * The base class may install a new adapter, so the grid preloader is rebuilt after releasing
     * the old one. The old observer is unregistered and nulled first, because
     * registerAdapterObserver does nothing while adapterObserver is set and would otherwise leave
     * it pointing at the released preloader.
     */
    @Override
    protected final void updateList(Object list, boolean loadMore, boolean showEntrance)
    {
        super.updateList((PostList) list, loadMore, showEntrance);
        if (adapter != null) {
            if (postAdapter != null) {
                postAdapter.release();
            }
            postAdapter = new RecyclerViewPreloader((ExposureItemSource) adapter.getInnerAdapter(), recyclerView, adapter.getHeaderCount(), 1);
            if (adapterObserver != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
                adapterObserver = null;
            }
            registerAdapterObserver();
        }
        setupVideoAdapter();
    }

    /**
     * True only for a non-null, non-empty PostList; any other type fails the cast.
     */
    @Override
    protected final boolean hasData(Object list)
    {
        return hasItems((PostList) list);
    }

    @Override
    public final void onRetry()
    {
        if (NetworkUtils.hasConnectedNetwork(getActivity())) {
            onRefresh();
        } else {
            NetworkUtils.showNoNetworkDialog(getActivity());
        }
    }

    /**
     * A click and a long click both open the search screen, and the long click returns true so no
     * normal click follows it.
     */
    @Override
    public final View createTitleBar(Context context)
    {
        headerView = new SearchTitleView(context);
        headerView.init();

        headerView.getSearchView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                openFragment(SearchFragment.newInstance(0), true);
            }
        });
        headerView.getSearchView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v)
            {
                openFragment(SearchFragment.newInstance(0), true);
                return true;
            }
        });
        return headerView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (postAdapter != null) {
            postAdapter.pause();
        }

        if (videoAdapter != null) {
            videoAdapter.pause();
        }
    }

    /**
     * Re-registering is harmless when the observers are already attached, because each register
     * method returns early while its observer field is non-null.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (postAdapter != null) {
            postAdapter.resume();
        }

        if (videoAdapter != null) {
            videoAdapter.resume();
        }

        registerAdapterObserver();
        registerDataObserver();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (postAdapter != null) {
            postAdapter.release();
        }

        if (videoAdapter != null) {
            videoAdapter.release();
        }

        if (adapter != null && adapterObserver != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
            adapterObserver = null;
        }

        unregisterDataObserver();
    }

    public final RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    /**
     * Marks a request as in flight and uses loadMore as isLoading, which tells loadCallback to
     * append rather than replace. A signed-in user gets the per-user endpoint and profileInfo is
     * recorded for onShow; a guest clears it. The page size of 30 must match the full-page check
     * in onSuccess. The request is returned unexecuted, and the caller runs it.
     */
    private ApiRequest<RecommendResponse> loadPage(int page, boolean loadMore)
    {
        isRefreshing = true;
        isLoading = loadMore;
        ApiRequest<RecommendResponse> request;

        if (KeyboardUtil.isLoggedIn(getActivity())) {
            profileInfo = ProfileManager.getInstance(getActivity()).getProfileInfo();
            selfInfo = profileInfo.selfInfo;
            request = PostApi.getRecommendPostsForUser(profileInfo.token, selfInfo.uid, page, 30, loadCallback);
        } else {
            profileInfo = null;
            request = PostApi.getRecommendPosts(page, 30, loadCallback);
        }
        return request;
    }

    private final ApiCallback<RecommendResponse> loadCallback = new ApiCallback()
    {
        @Override
        public final void onSuccess(Object response)
        {
            RecommendResponse data = (RecommendResponse)response;
            PostList postList = data.recommendPosts;
            // A null or empty page means the server has nothing more.
            if (postList == null || postList.isEmpty()) {
                noMore = true;
            }

            // Append path: the page is added only when it was not empty, and the pending loader is
            // cleared so a new load-more can start.
            if (isLoading) {
                if (!noMore && dataList != null) {
                    ((PostList) dataList).addAll(postList);
                    ((BaseTopicAdapter) adapter.getInnerAdapter()).setData(dataList);
                    adapter.notifyDataSetChanged();
                }
                loader = null;
                recyclerView.setNoMore(noMore);
            } else {
                // Replace path: noMore is reset because a fresh first page starts paging again,
                // and the follow card state is reset in the adapter or, without one, in
                // preferences.
                noMore = false;
                if (adapter != null && adapter.getInnerAdapter() instanceof RecommendPostAdapter) {
                    ((RecommendPostAdapter)adapter.getInnerAdapter()).resetFollowCard();
                } else {
                    AppPreferences.getInstance().putBoolean("fb_follow_card_is_already_request", false);
                }
                setData(postList, true);

                if (hasItems(postList)) {
                    // Only a full page implies more may follow: 30 items leave noMore false, while
                    // 17 set it true.
                    noMore = postList.size() != 30;
                    recyclerView.setNoMore(noMore);
                }
            }
            // The page number comes from the response, so the next checkLoadMore asks for
            // data.page + 1.
            page = data.page;
            isRefreshing = false;
            isLoading = false;
        }

        // Shows cached posts without touching noMore or page and stops the spinner.
        @Override
        public final void onCacheLoaded(Object response)
        {
            RecommendResponse data = (RecommendResponse)response;
            setData(data.recommendPosts, false);
            swipeRefreshLayout.setRefreshing(false);
        }

        // A failed load-more only tells the list. A failed refresh keeps any shown items and
        // toasts a network or load error, but with an empty list it disables pull-to-refresh and
        // shows a toast whose action is this fragment.
        @Override
        public final void onFailure(int statusCode, Exception exception)
        {
            if (isLoading) {
                loader = null;
                recyclerView.loadMoreFailed();
            } else {
                int toastLoadType = 0;

                if (adapter != null && adapter.getItemCount() > 0) {
                    if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                        showToast(R.string.cloud_sns_network_exception, toastLoadType);
                    } else {
                        showToast(R.string.cloud_topic_popular_load_error, toastLoadType);
                    }

                    recyclerView.loadMoreFailed();
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    showTip(false);
                    showToastWithAction(R.string.cloud_common_load_failed, toastLoadType,
                            SearchRecommendPostFragment.this);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            // Every flag is cleared so the next refresh or load-more may start, and noMore is
            // reset even after a failure.
            isRefreshing = false;
            noMore = false;
            isLoading = false;
        }
    };

    /**
     * For a Follow event the data must be a Long user id, which goes to the adapter's onFollowed.
     */
    @Override
    public final void onEvent(ActionType actionType, Object data)
    {
        super.onEvent(actionType, data);
        if (ActionType.Follow == actionType && adapter != null &&
            adapter.getInnerAdapter() instanceof RecommendPostAdapter) {
            ((RecommendPostAdapter)adapter.getInnerAdapter()).onFollowed(((Long)data).longValue());
        }
    }

    @Override
    protected final void onShow(boolean refresh)
    {
        super.onShow(refresh);
        // A list loaded for a guest or another account loads again for the one signed in now.
        ProfileInfo now = KeyboardUtil.isLoggedIn(getActivity()) ? ProfileManager.getInstance(getActivity()).getProfileInfo() : null;
        // A guest counts as uid 0: a list loaded as a guest (0) that is shown after signing in as
        // uid 42 is reloaded.
        if (dataList != null && (now == null ? 0 : now.selfInfo.uid) != (profileInfo == null ? 0 : profileInfo.selfInfo.uid)) {
            refresh = true;
        }

        if (refresh ) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadPage(1, false).execute(this);
        } else if (adapter != null && dataList != null) {
            if (!isLoading) {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
            setData(dataList, false);
        } else {
            // No list yet, so this is a first load of page 1.
            swipeRefreshLayout.setRefreshing(true);
            loadPage(1, false).execute(this);
        }
    }

    @Override
    protected final void onUserVisibleChanged(boolean visible)
    {
        super.onUserVisibleChanged(visible);
        getActivity();
        CloudConfig.getInstance();
        getActivity();
    }

    /**
     * Each item gets 1 dp on every side, so neighbouring items are 2 dp apart.
     */
    @Override
    protected final RecyclerView.LayoutManager createLayoutManager()
    {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                             RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);

                int spaced = UIUtils.dpToPx(getResources(), 1.0F);
                outRect.set(spaced, spaced, spaced, spaced);
            }
        });
        return new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected final BaseTopicAdapter<PostList, PostItem> createAdapter()
    {
        return new RecommendPostAdapter(this, this);
    }

    /**
     * Any pending load is cancelled and paging restarts at page 1. The spinner is set through post
     * so it runs on the view's message queue instead of immediately.
     */
    @Override
    public void onRefresh()
    {
        cancelLoader();
        dismissToast();
        isLoading = false;
        page = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public final void run()
                {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }

        loadPage(page, false).forceRefresh().execute(this);
    }

    @Override
    protected final void onItemClick(PostItem item)
    {
        Long.valueOf(1L);
        CloudConfig.getInstance();
        getActivity();
        Long.valueOf(1L);

        // A missing item or user gives uid -1, reported as the text "null".
        long uid = item != null && item.user != null ? item.user.id : -1;
        String appData = uid != -1 ? Long.toString(uid) : "null";
        new ClickTracker((byte)36, appData, (byte)2, (byte)2).report();

        // The detail screen gets the whole list, a position shifted by one, the current page and
        // noMore; an item not in the list gives indexOf -1 and so position 0.
        int position = ((PostList) dataList).indexOf(item);
        SearchRecommendPostDetailFragment fragment = new SearchRecommendPostDetailFragment();
        fragment.initData((PostList) dataList, position + 1, page, noMore);
        openFragment(fragment, true);
    }

    @Override
    protected final void onFirstLoad()
    {
        super.onFirstLoad();
        Long.valueOf(1L);
        CloudConfig.getInstance();
        getActivity();
        Long.valueOf(1L);
    }

    @Override
    protected final boolean checkLoadMore()
    {
        // Returns whether a request for the next page was started.
        boolean load = false;
        // Skipped while a request is in flight or after the last page. isLoading is set first so
        // the callback appends instead of replacing.
        if (!noMore && !isRefreshing) {
            load = true;
            isLoading = true;
            loadPage(page + 1, true).execute(this);
        }
        return load;
    }

    @Override
    protected final void onHide()
    {
        if (headerView != null) {
            headerView.reset();
        }
        super.onHide();
    }

    protected static boolean hasItems(PostList postList)
    {
        return postList != null && !postList.isEmpty();
    }

    @Override
    protected final int getLoadMoreSlop()
    {
        return 12;
    }

    /**
     * Runs only once the adapter has its friend row. The old preloader is released and the new one
     * built on the friend adapter and list. The observer is unregistered before registering,
     * because registerDataObserver skips while one exists and would keep feeding the released
     * preloader. The new preloader is then resumed.
     */
    public final void setupVideoAdapter()
    {
        if (isAdapterReady()) {
            if (videoAdapter != null) {
                videoAdapter.release();
            }
            videoAdapter = new HListPreloader(
                    (ExposureItemSource) ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendAdapter(),
                    ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendList(), 1);
            unregisterDataObserver();
            registerDataObserver();
            videoAdapter.resume();
        }
    }

    private void registerDataObserver()
    {
        if (isAdapterReady() && videoAdapter != null && dataSetObserver == null) {
            dataSetObserver = new ListAdapterObserver(videoAdapter);
            ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendAdapter()
                    .registerDataSetObserver(dataSetObserver);
        }
    }

    private void unregisterDataObserver()
    {
        if (isAdapterReady() && dataSetObserver != null) {
            ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendAdapter()
                    .unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }
    }

    /**
     * Guards the RecommendPostAdapter casts and the friend row accesses used by the observer and
     * preloader code.
     */
    private boolean isAdapterReady()
    {
        return adapter != null && adapter.getInnerAdapter() instanceof RecommendPostAdapter &&
                ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendList() != null &&
                ((RecommendPostAdapter)adapter.getInnerAdapter()).getFriendAdapter() != null;
    }

    private void registerAdapterObserver()
    {
        if (adapter != null && postAdapter != null && adapterObserver == null) {
            adapterObserver = new RecyclerAdapterObserver(postAdapter);
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Null means no observer is registered; the register and unregister methods keep this true for
     * both fields.
     */
    private RecyclerAdapterObserver adapterObserver;
    private ListAdapterObserver dataSetObserver;

    /**
     * The last page loaded, taken from the server response and reset to 1 by onRefresh.
     */
    int page = 1;
}
