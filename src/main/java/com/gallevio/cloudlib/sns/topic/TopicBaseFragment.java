/*
 * Base screen for a topic list with pull-to-refresh, an endless RecyclerView, an empty-list tip
 * and a message bar. Subclasses supply the adapter, layout manager, data check and load-more slop.
 * onCreateView finds the views and then calls setup. Data goes through setData to updateList,
 * which wraps the subclass adapter with a title-space header. The first non-empty update installs
 * it with an image preloader, and later ones only notify it. From onResume to onStop the screen
 * listens for follow changes from SyncManager and redraws its rows on each one.
 */
package com.gallevio.cloudlib.sns.topic;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.ListPreloader;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.PreloadScrollListener;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.SyncListener;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.EndlessRecyclerView;
import com.gallevio.baselib.view.FixedSwipeRefreshLayout;
import com.gallevio.baselib.view.OnLoadMoreListener;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.header.ListHeaderHelper;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.usercenter.MyWorkRecyclerViewFragment;

public abstract class TopicBaseFragment<DataListModel, DataModel>
        extends MainBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        SyncListener,
        OnLoadMoreListener,
        RetryListener {

    /**
     * Set in onCreateView; updateList, showTip and getFirstVisiblePosition use it without a null
     * check.
     */
    public EndlessRecyclerView recyclerView;
    public WrapperAdapter<BaseTopicAdapter<DataListModel, DataModel>> adapter;
    public FixedSwipeRefreshLayout swipeRefreshLayout;
    public UserInfo selfInfo;
    public ProfileInfo profileInfo;
    /**
     * The request in flight, if any; cancelLoader cancels it and clears the reference.
     */
    public ApiRequest<DataListModel> loader;
    /**
     * onLoadMore reports this flag to the list.
     */
    public boolean isLoading;

    public boolean noMore;
    public boolean isRefreshing;
    /**
     * The last list passed to updateList; it is kept even when empty and dropped in onDestroy.
     */
    public DataListModel dataList;

    private FrameLayout tipLayout;
    protected String listId;
    /**
     * Cleared by setListInfo, so a cursor from an earlier list is not used with a new listId.
     */
    protected String cursor;
    protected String source;

    /**
     * 2 dp in pixels, computed in onCreateView.
     */
    public int spacing;
    protected boolean isGrid;
    boolean loaded;
    /**
     * Set by the first item click and never cleared here, so hasItems stays false from then on.
     */
    private boolean itemClicked;
    private View toolsButton;
    private String toolsType;
    private String toolsText;
    /**
     * Passed to ListHeaderHelper.attachHeader each time the title-space header is added.
     */
    private boolean autoLoad = true;
    /** Where the screen's message bar shows (topic list layout's toast_content). */
    protected RelativeLayout toastContent;
    private TopicToast toast;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in, profileInfo and selfInfo stay null. When logged in, getProfileInfo
        // is expected to return a profile, since its selfInfo is read at once.
        if (KeyboardUtil.isLoggedIn(this.getActivity())) {
            this.profileInfo = ProfileManager.getInstance(this.getActivity()).getProfileInfo();
            this.selfInfo = this.profileInfo.selfInfo;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onStop, so follow events redraw the list only while the
        // screen is started.
        SyncManager.getInstance().addListener(ActionType.Follow, this);
    }

    public final void setListInfo(final String newListId, final String newSource) {
        this.listId = newListId;
        this.cursor = null;
        this.source = newSource;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout must contain every id looked up below; a missing view fails at the first call
        // on it.
        final View view = inflater.inflate(R.layout.cloudlib_topic_list, container, false);

        this.swipeRefreshLayout = (FixedSwipeRefreshLayout)view.findViewById(R.id.topic_swipe);
        initSwipeRefreshLayout(this.swipeRefreshLayout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.recyclerView = (EndlessRecyclerView)view.findViewById(R.id.topic_list);
        this.recyclerView.addOnScrollListener(new TopicScrollListener(this));
        this.recyclerView.setLayoutManager(this.createLayoutManager());

        this.spacing = UIUtils.dpToPx(getResources(), 2.0f);

        this.recyclerView.setOnLadingMoreListener(this);
        this.recyclerView.setLoadMoreSlop(getLoadMoreSlop());
        this.recyclerView.setNoMoreText(R.string.cloud_no_more_posts);
        this.recyclerView.setLoadFailedText(R.string.cloud_common_load_failed);
        this.recyclerView.setLoadingDrawables(0, 0, R.drawable.cloud_lib_loading_gray, 0);
        this.tipLayout = (FrameLayout)view.findViewById(R.id.topic_tip_layout);
        this.toastContent = (RelativeLayout)view.findViewById(R.id.toast_content);
        this.toolsButton = view.findViewById(R.id.btn_tools);
        this.toolsButton.setOnClickListener(this);

        // With no tools type the button is hidden (8 is View.GONE). An unknown type still shows
        // the button and its text, with no icon.
        if(TextUtils.isEmpty(this.toolsType)) {
            setViewVisibility(this.toolsButton, 8);
        } else {
            final TextView textView = (TextView) view.findViewById(R.id.btn_tools_content);
            if(this.toolsType.equals("template")) {
                DialogHelper.setCompoundDrawables(textView, R.drawable.ic_tag_card_template_btn, 0, 0, 0);
            } else if(this.toolsType.equals("camera")) {
                DialogHelper.setCompoundDrawables(textView, R.drawable.ic_tag_card_camera_btn, 0, 0, 0);
            } else if(this.toolsType.equals("grid")) {
                DialogHelper.setCompoundDrawables(textView, R.drawable.ic_tag_card_shopping_btn, 0, 0, 0);
            }
            textView.setText(this.toolsText);
            setViewVisibility(this.toolsButton, 0);
        }
        // Runs after every view is found and configured, so a subclass's setup can use all of
        // them.
        setup();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list's child views are dropped when the view hierarchy goes, while the fragment may
        // live on.
        if (recyclerView != null) {
            recyclerView.destroyDrawingCache();
            recyclerView.removeAllViews();
            recyclerView.removeAllViewsInLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SyncManager.getInstance().removeListener(ActionType.Follow, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataList = null;
    }

    /** A follow changed somewhere: the rows show it. */
    @Override
    public void onEvent(ActionType action, Object arg) {
        refreshAdapter();
    }

    /**
     * Always checks the data, so an empty list shows the tip.
     */
    public void setData(final DataListModel nlists, final boolean scrollToTop) {
        this.updateList(nlists, scrollToTop, true);
    }

    /**
     * Does nothing unless the fragment is attached. checkHasData is reused: after the check it
     * means "show the tip". Example: true in and hasData false gives true, so binding is skipped
     * and showTip(true) detaches the adapter. A caller passing false always binds and never shows
     * the tip.
     */
    protected void updateList(final DataListModel nlists, final boolean scrollToTop,
                              boolean checkHasData) {
        if(isAttached()) {
            this.dataList = nlists;
            if (checkHasData) {
                checkHasData = !this.hasData(nlists);
            }
            if(!checkHasData) {
                if (this.adapter == null) {
                    this.adapter = new WrapperAdapter<>(this.createAdapter());
                }
                // Headers are cleared and added again on each update, so the wrapper holds at most
                // the title-space header.
                this.adapter.clearHeaders();

                if (needTitleSpace()) {
                    if (this instanceof MyWorkRecyclerViewFragment) {
                        ListHeaderHelper.setViewTag(getTitleBarView(), this.hashCode());
                    }
                    ListHeaderHelper.attachHeader(this.recyclerView, null, this.adapter, getTitleBarView(), this.hashCode(), this.autoLoad, this.isGrid, "VIEW_TITLE_SPACE");
                }

                // The inner adapter gets the header count so it can offset its own positions by
                // it.
                this.adapter.getInnerAdapter().setHeaderCount(this.adapter.getHeaderCount());
                this.adapter.getInnerAdapter().setData(nlists);
                // True on the first update and after showTip(true) set the adapter to null; only
                // then is the adapter installed and a preloader added.
                if (this.recyclerView.getAdapter() == null) {
                    this.recyclerView.setAdapter(this.adapter);
                    final PreloadScrollListener preloader = new PreloadScrollListener<>(this.isGrid, (ListPreloader.PreloadModelProvider) this.adapter.getInnerAdapter(), this.adapter.getInnerAdapter(), 6);
                    this.recyclerView.addOnScrollListener(preloader);
                } else {
                    this.adapter.notifyDataSetChanged();
                    // scrollToTop is honoured only when the adapter was already installed; a fresh
                    // install starts at the top anyway.
                    if (scrollToTop && this.recyclerView != null) {
                        this.recyclerView.scrollToPosition(0);
                    }
                }
            }

            this.showTip(checkHasData);
            // Pull-to-refresh is enabled after every attached update, empty or not.
            this.swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Showing the tip detaches the list's adapter, so the next non-empty update installs it again.
     * Hiding is skipped while the tip layout is already hidden or the view was never made.
     */
    public void showTip(final boolean show) {
        if (show) {
            this.tipLayout.removeAllViews();
            this.recyclerView.setAdapter(null);
            final View inflate = LayoutInflater.from(this.getActivity()).inflate(R.layout.cloudlib_topic_tip_layout, this.tipLayout, false);
            this.tipLayout.addView(inflate);
            this.tipLayout.setVisibility(View.VISIBLE);
        } else if (this.tipLayout != null){
            if(this.tipLayout.getVisibility() == View.VISIBLE) {
                this.tipLayout.removeAllViews();
                this.tipLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showToast(int message, int duration) {
        // Skipped while the screen is not visible to the user or not attached.
        if(getUserVisibleHint() && this.getActivity() != null) {
            getToast().show(this.getActivity().getString(message), duration);
        }
    }

    public void showToastWithAction(int message, int duration, RetryListener listener) {
        if(getUserVisibleHint() && this.getActivity() != null) {
            getToast(true).show(this.getActivity().getString(message), listener, duration);
        }
    }

    protected final void dismissToast() {
        // Uses getToast(false), so dismissing never creates the bar.
        if(getUserVisibleHint() && this.getActivity() != null && this.getToast(false) != null) {
            this.getToast(false).hide();
        }
    }

    /** The message bar, made on first use. */
    protected TopicToast getToast() {
        return getToast(true);
    }

    /** With create false, null until the bar was made. */
    protected TopicToast getToast(boolean create) {
        // Before onCreateView has found toastContent this returns null even when create is true.
        if (toast == null && create && toastContent != null) {
            toast = new TopicToast(toastContent);
        }
        return toast;
    }

    protected boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    /** A list under a title bar laid over the screen starts with room for it. */
    protected boolean needTitleSpace() {
        return getTitleBarView() != null;
    }

    protected void initSwipeRefreshLayout(FixedSwipeRefreshLayout layout) {
        // Three ARGB colours for the refresh spinner.
        layout.setColorSchemeColors(0xFF2196F3, 0xFFFF5722, 0xFF4CAF50);
    }

    protected void onFirstLoad() {
    }

    protected abstract void onItemClick(final PostItem item);

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_tools) {
            Long.valueOf(1L);
            CloudConfig.getGroupId();
            getActivity();
            Long.valueOf(1L);
            CloudConfig.getGroupId();
            getActivity();
            TextUtils.isEmpty(toolsType);
        } else if (v.getTag() instanceof PostItem) {
            this.itemClicked = true;
            this.onItemClick((PostItem)v.getTag());
        }
    }

    public final boolean hasItems() {
        // False once any item has been clicked, even when rows remain.
        return this.adapter.getInnerAdapter().getItemCount() > 0 && !this.itemClicked;
    }

    /**
     * Returns -1 for an empty list and for layout managers other than these two. For a grid it
     * returns the row (span group) index, not the item position: with 3 spans of one-span items
     * and item 7 first, it returns 7 / 3 = 2.
     */
    protected final int getFirstVisiblePosition() {
        if (this.adapter.getInnerAdapter().getItemCount() == 0) {
            return -1;
        }
        final RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        int n = -1;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            n = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(gridLayoutManager.findFirstVisibleItemPosition(), gridLayoutManager.getSpanCount());
        } else if (layoutManager instanceof LinearLayoutManager) {
            n = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }
        return n;
    }

    /** A subclass's set-up once the list's views exist. */
    protected void setup() {
    }

    /** How long the screen's message bar stays (a Toast length). */
    protected int getToastGravity() {
        return android.widget.Toast.LENGTH_SHORT;
    }

    /** The kind of list the screen shows. */
    protected int getTopicType() {
        return 0;
    }

    protected abstract boolean hasData(final DataListModel data);
    protected abstract int getLoadMoreSlop();
    protected abstract BaseTopicAdapter<DataListModel, DataModel> createAdapter();
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    public final boolean isLoadMoreEnabled() {
        return this.checkLoadMore();
    }

    /** isLoadMoreEnabled started the next page when a subclass's checkLoadMore did. */
    @Override
    public boolean onLoadMore() {
        return this.isLoading;
    }

    protected boolean checkLoadMore() {
        return false;
    }

    protected final void setAutoLoad(final boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Returns whether a request was cancelled; the reference is cleared, so a second call returns
     * false.
     */
    protected final boolean cancelLoader() {
        if (this.loader != null) {
            this.loader.cancel();
            this.loader = null;
            return true;
        }
        return false;
    }

    public final void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run, since the layout is used without a null check.
     */
    public final void stopRefreshing() {
        this.swipeRefreshLayout.setRefreshing(false);
    }
}
