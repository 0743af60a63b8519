/*
 * Shows a vertical, paged list of activity banners. onShow, onRefresh and onRetry ask for page 1
 * through requestPage, and refreshCallback then replaces the list; checkLoadMore asks for page +
 * 1, and loadMoreCallback appends what comes back. Both callbacks pass responses through
 * filterCameraBanners, which drops camera contest banners when CloudConfig reports no camera.
 * After each updateList a new RecyclerViewPreloader is built over the adapter and tied to it by a
 * ListDataObserver; onPause, onResume and onDestroyView pause, resume and release it. The fields
 * page, noMore, isRefreshing and isLoading are shared by the requests and callbacks and decide
 * whether more pages may load.
 */
package com.gallevio.cloudlib.sns.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;
import com.gallevio.cloudlib.sns.ApiRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ActivitiesFragment extends TopicBaseFragment {

    private boolean bannerClicked = false;

    /**
     * Observer built around videoPlayer and registered on the adapter. It is kept null while
     * nothing is registered, so attachDataObserver never registers a second one.
     */
    private ListDataObserver dataObserver;

    /**
     * Preloader over the adapter's exposure items; it is replaced on every updateList and released
     * in onDestroyView.
     */
    private RecyclerViewPreloader videoPlayer;

    @Override
    protected final void updateList(Object data, boolean clearData, boolean force) {
        super.updateList((HomeActivityItemList) data, clearData, force);
        if (adapter != null) {
            // A new preloader is made on each update. The previous one is released and its observer
            // dropped, so attachDataObserver binds a new observer to the new preloader.
            if (videoPlayer != null) videoPlayer.release();
            if (dataObserver != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
                dataObserver = null;
            }
            // The inner adapter must be an ExposureItemSource or this cast throws; the header
            // count is passed along with it.
            videoPlayer = new RecyclerViewPreloader((ExposureItemSource) adapter.getInnerAdapter(), recyclerView, adapter.getHeaderCount(), 1);
            attachDataObserver();
        }
    }

    @Override
    protected final boolean hasData(Object data) {
        // Any data that is not a HomeActivityItemList fails this cast; a null or empty list counts
        // as no data.
        HomeActivityItemList list = (HomeActivityItemList) data;
        return list != null && !list.isEmpty();
    }

    /**
     * Handles page-1 responses. Cached data and network data both go to setData, but only the
     * network result resets page and the loading flags and ends the refresh spinner.
     */
    private final ApiCallback<HomeActivityItemList> refreshCallback = new ApiCallback() {
        @SuppressWarnings("all")
        public final void onSuccess(Object response) {
            response = ActivitiesFragment.filterCameraBanners((HomeActivityItemList) response);
            final HomeActivityItemList list = (HomeActivityItemList) response;
            setData(list, true);
            page = 1;
            // A page shorter than the requested 20 ends paging; for example, 12 banners sets
            // noMore. The size is taken after filtering, so removed camera banners can also end
            // paging.
            noMore = list == null || list.size() < 20;
            isRefreshing = false;
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);

            recyclerView.setNoMore(noMore);
        }

        @SuppressWarnings("all")
        public final void onCacheLoaded(Object response) {
            response = ActivitiesFragment.filterCameraBanners((HomeActivityItemList) response);
            final HomeActivityItemList list = (HomeActivityItemList) response;
            setData(list, false);
        }

        // With nothing on screen, pull-to-refresh is turned off and a toast with an action handled
        // by this fragment is shown. Otherwise the items stay, and the toast tells a missing
        // network apart from a load error.
        public final void onFailure(int errorCode, Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter == null || adapter.getItemCount() <= 0) {
                swipeRefreshLayout.setEnabled(false);
                showTip(false);
                showToastWithAction(R.string.cloud_common_load_failed, Toast.LENGTH_SHORT, ActivitiesFragment.this);
            } else {
                if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                    showToast(R.string.cloud_sns_network_exception, Toast.LENGTH_SHORT);
                } else {
                    showToast(R.string.cloud_topic_load_error, Toast.LENGTH_SHORT);
                }
                recyclerView.loadMoreFailed();
            }
            // noMore is cleared so that loading more can be tried again after a failure.
            noMore = false;
            isRefreshing = false;
            isLoading = false;
        }
    };

    /**
     * Handles pages after the first: filtered results are appended to dataList, and the adapter is
     * told that its data changed.
     */
    private final ApiCallback<HomeActivityItemList> loadMoreCallback = new ApiCallback() {
        @SuppressWarnings("all")
        public final void onSuccess(Object response) {
            final HomeActivityItemList list = (HomeActivityItemList) response;
            // Unlike refreshCallback, the end of paging here is judged on getTotalCount of the
            // unfiltered response; a total under 20 stops further pages.
            noMore = list == null || list.getTotalCount() < 20;
            response = ActivitiesFragment.filterCameraBanners((HomeActivityItemList) response);
            // page advances whenever a page was received, even if filtering left it empty.
            if (list != null) page++;
            if (dataList != null && response != null && !((HomeActivityItemList) response).isEmpty()) {
                ((HomeActivityItemList) dataList).addAll((HomeActivityItemList) response);
                adapter.notifyDataSetChanged();
            }
            isRefreshing = false;
            isLoading = false;
            // loader is cleared so it no longer refers to the finished request.
            loader = null;

            recyclerView.setNoMore(noMore);
        }

        public final void onFailure(int errorCode, Exception e) {
            isRefreshing = false;
            isLoading = false;
            loader = null;

            recyclerView.loadMoreFailed();
        }
    };

    /**
     * Removes in place every banner of type 6 whose buttonType is "camera", and only when
     * CloudConfig reports the camera unavailable; the same list object is returned, and null or
     * empty input comes back unchanged. For example, [type 6 camera, type 6 web, type 1] becomes
     * [type 6 web, type 1].
     */
    public static HomeActivityItemList filterCameraBanners(HomeActivityItemList list) {
        if (list != null && !list.isEmpty()) {
            if (!CloudConfig.getInstance().isCameraAvailable()) {
                Iterator<HomeActivityItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    HomeActivityItem banner = iterator.next();
                    if (banner.type == 6 && "camera".equals(banner.buttonType)) {
                        iterator.remove();
                    }
                }
            }
        }
        return list;
    }

    @Override
    public final View createTitleBar(Context context) {
        TitleBarView titleBar = new TitleBarView(context);
        titleBar.setTitleName(context.getResources().getString(R.string.sns_activities));
        titleBar.setBackClickListener(backClickListener);
        return titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView.initLoadMore();

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Only views tagged with a HomeActivityItem count as banners here.
                if (child.getTag() instanceof HomeActivityItem) {
                    HomeActivityItem item = (HomeActivityItem) child.getTag();
                    // The long id is narrowed to int for both lookup and storage, so contains
                    // compares Integer with Integer. Since reportedIds lives as long as the
                    // fragment, a banner counts only once even after it scrolls away and back.
                    if (item != null && !reportedIds.contains((int) item.id)) {
                        new StringBuilder("ActivitiesPage/Banner/").append(item.name);
                        Long.valueOf(1L);
                        reportedIds.add((int) item.id);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {

            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preloading is paused while the fragment is paused; onResume resumes it.
        if (videoPlayer != null) videoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
        // Registers an observer only if none is registered, for example after onDestroyView has
        // unregistered it.
        attachDataObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoPlayer != null) videoPlayer.release();
        if (adapter != null && dataObserver != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
    }

    @Override
    protected final void onShow(boolean refresh) {
        super.onShow(refresh);

        if (refresh) {
            swipeRefreshLayout.setRefreshing(true);
            requestPage(1, false).execute(this);
        } else if (adapter != null && dataList != null) {
            if (!isLoading) {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
            setData(dataList, false);
        } else {
            swipeRefreshLayout.setRefreshing(true);
            requestPage(1, false).execute(this);
        }
    }

    @Override
    protected final void setup() {
        super.setup();
        refreshViewState();
        CloudConfig.getInstance();
        refreshViewState();
    }

    @Override
    protected final int getTopicType() {
        return 3;
    }

    /** One banner is tall, so the next page is asked for three banners before the end. */
    @Override
    protected final int getLoadMoreSlop() {
        return 3;
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        // Plain vertical list, not reversed, so banners stack one per row.
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected final BaseTopicAdapter<HomeActivityItemList, HomeActivityItem> createAdapter() {
        return new HomeActivitiesAdapter(ActivitiesFragment.this, this, 1);
    }

    @Override
    public void onClick(View v) {
        // Views tagged with a HomeActivityItem are banners; any other click goes to the
        // superclass.
        if (v.getTag() instanceof HomeActivityItem) {
            HomeActivityItem item = (HomeActivityItem) v.getTag();

            bannerClicked = true;
            new StringBuilder("ActivitiesPage/Banner/").append(item == null ? -1L : item.id);
            Long.valueOf(1L);
            // Cached banners open their local page; others report a click and open their landing
            // page, a contest (type 6) its contest page, as HomeActivityFragment does.
            if (item.cached) {
                PromoteWebViewFragment.open(item.cachedPath, ActivitiesFragment.this, item.name, 1);
            } else {
                new ClickTracker((byte) 12, item.getKey(), (byte) 2, (byte) 2).report();
                if (item.type == 6) {
                    com.gallevio.cloudlib.sns.activity.contest.ContestFragment contest = new com.gallevio.cloudlib.sns.activity.contest.ContestFragment();
                    contest.setActivityInfo(item);
                    openFragment(contest, true);
                } else {
                    openFragment(HomeActivityFragment.newInstance(item, true), true);
                }
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public final boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected final void onItemClick(PostItem post) {
    }

    @Override
    public final boolean hasTabBar() {
        return false;
    }

    /**
     * Last page merged into the list. A successful refresh sets it to 1 and loadMoreCallback
     * advances it, so checkLoadMore asks for page + 1, for example 2 after the first page.
     */
    int page = 1;

    @Override
    protected final boolean checkLoadMore() {
        // requestPage sets isRefreshing for both kinds of request, so no load-more starts while
        // any request is in flight or after the last page.
        if (noMore || isRefreshing) return false;
        isLoading = true;
        final ApiRequest<HomeActivityItemList> request = requestPage(page + 1, true);
        // The request is kept in loader until loadMoreCallback clears it.
        loader = request;
        request.execute(ActivitiesFragment.this);
        return true;
    }

    @Override
    public void onRefresh() {
        // Pending loads are cancelled and isLoading is reset before page 1 is asked for again.
        cancelLoader();
        dismissToast();
        isLoading = false;

        if (swipeRefreshLayout != null) {
            // setRefreshing is posted to the layout's message queue, so it runs after the current
            // call returns rather than right away.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        // forceRefresh is applied only here, so pull-to-refresh and retry differ from onShow's
        // page-1 request.
        requestPage(1, false).forceRefresh().execute(ActivitiesFragment.this);
    }

    /**
     * Marks a request as in flight and builds a 20-item request for the given page without sending
     * it; callers must call execute. Load-more pages go to loadMoreCallback, and all others go to
     * refreshCallback.
     */
    private ApiRequest<HomeActivityItemList> requestPage(int page, boolean loadMore) {
        isRefreshing = true;
        return PostApi.fetchActivities(page, 20, loadMore ? loadMoreCallback : refreshCallback);
    }

    @Override
    public final void onRetry() {
        // Refreshes only when a network is connected; otherwise it shows the no-network dialog.
        if (NetworkUtils.hasConnectedNetwork(getActivity())) {
            this.onRefresh();
        } else {
            NetworkUtils.showNoNetworkDialog(getActivity());
        }
    }

    /**
     * Ids of banners already seen on screen, so that each one is recorded once per fragment
     * instance.
     */
    List<Integer> reportedIds = new ArrayList<Integer>();


    private void attachDataObserver() {
        // The adapter and the preloader must both exist, and no observer may be registered, so
        // calls from updateList and onResume never stack observers.
        if (adapter != null && videoPlayer != null && dataObserver == null) {
            dataObserver = new ListDataObserver(videoPlayer);
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }
}
