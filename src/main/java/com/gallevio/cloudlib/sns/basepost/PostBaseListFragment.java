package com.gallevio.cloudlib.sns.basepost;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncListener;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.EndlessRecyclerView;
import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.liveme.LiveMeMainInfo;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.feed.FeedLightBoxActivity;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.cloudlib.sns.videolist.preload.AdapterObserver;
import com.gallevio.cloudlib.sns.videolist.preload.RecyclerViewPreloader;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.cloudlib.widget.PGLikeButton;

import java.util.List;

/**
 * Base of the post list screens: a pull-to-refresh list of feed cards (PostListAdapter) under
 * the screen's header views (headerAdapter), with loading, empty, error and retry views. The page
 * loads when it is first shown (onFeedShown) and again after the signed-in account changed.
 * Card taps come to this screen: like, follow, the picture (full screen) and its retry.
 */
public abstract class PostBaseListFragment extends MainBaseFragment implements FeedItemHost,
        PostListListener, SwipeRefreshLayout.OnRefreshListener {
    /** 0 idle, 1 first load, 2 pull refresh, 3 load more. */
    public int loadState;
    protected boolean pageVisible;
    protected boolean showRefreshIndicator;
    protected boolean needReload = true;
    public boolean loaded;
    protected boolean noMoreData;
    protected PostList posts;
    protected ProfileInfo profile;
    protected UserInfo selfInfo;
    public SwipeRefreshLayout2 refreshLayout;
    protected EndlessRecyclerView recyclerView;
    public PostListAdapter adapter;
    protected WrapperAdapter<PostListAdapter> headerAdapter;
    protected View headerView;
    /** Plays the video of the card most in sight (ViewPreloader type 1) as the list settles. */
    protected RecyclerViewPreloader preloader;
    /** Options a screen sets in initOptions: one post only, no next pages, all of its comments, under a title bar. */
    protected boolean singlePostMode;
    protected boolean loadMoreEnabled = true;
    protected boolean showAllComments;
    protected boolean showTitleBar;

    private ViewGroup tipContainer;
    private View loadingView;
    private TextView retryView;
    private long profileUid = -1;

    private final SyncListener deleteListener = new SyncListener() {
        @Override
        public void onEvent(ActionType action, Object arg) {
            if (arg instanceof Number && adapter != null) {
                onPostDeleted(((Number) arg).longValue());
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof PostItem) || getActivity() == null) {
                return;
            }
            PostItem post = (PostItem) v.getTag();
            int id = v.getId();
            if (id == R.id.feed_like_click_range) {
                setLikeState((PGLikeButton) v, post);
            } else if (id == R.id.feed_follow_btn) {
                FollowState state = FollowHelper.resolveFollowState(
                        SyncManager.getInstance().getUserState(post.user), post.user.followState);
                if (state != FollowState.FOLLOW_YES) {
                    ((FollowButton) v).followUser(post.user, post.user.uid);
                }
            } else if (id == R.id.feed_image_thumbnail) {
                FeedLightBoxActivity.startLightBox(getActivity(), (ImageView) v);
            } else if (id == R.id.feed_comment_image || id == R.id.feed_comment_num) {
                showComments(post, 0, id == R.id.feed_comment_image);
            } else if (id == R.id.feed_like_text) {
                PostLikePersonFragment likers = new PostLikePersonFragment();
                likers.postId = post.event.id;
                showFragment(likers, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOptions();
        readProfile();
        SyncManager.getInstance().addListener(ActionType.PostDeleted, deleteListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloudlib_post_list, container, false);
        refreshLayout = (SwipeRefreshLayout2) view.findViewById(R.id.post_list_refresh);
        recyclerView = (EndlessRecyclerView) view.findViewById(R.id.post_list_recycler);
        tipContainer = (ViewGroup) view.findViewById(R.id.post_list_tip);
        loadingView = view.findViewById(R.id.post_list_loading);
        retryView = (TextView) view.findViewById(R.id.post_list_retry);
        tipContainer.addView(createTipView(tipContainer));

        setupRefreshLayout(refreshLayout, false, showTitleBar);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (showTitleBar) {
            recyclerView.setPadding(0, getTitleBarHeight(), 0, 0);
        }
        recyclerView.setOnLadingMoreListener(loadMoreEnabled ? this : null);
        adapter = new PostListAdapter(this, this, recyclerView);
        adapter.loadComments = showAllComments;
        headerAdapter = new WrapperAdapter<>(adapter);
        addHeaderView();
        recyclerView.setAdapter(headerAdapter);
        preloader = new RecyclerViewPreloader(adapter, recyclerView, headerAdapter.getHeaderCount(), 1);
        headerAdapter.registerAdapterDataObserver(new AdapterObserver(preloader));
        onViewCreated(view, inflater, container, savedInstanceState);
        return view;
    }

    /** Sets the options above; called first in onCreate. */
    protected void initOptions() {
    }

    /** Loads the posts: from the server when isRefresh, else the ones kept. */
    protected void loadPosts(boolean isRefresh) {
    }

    /** The list's views are made; the list is empty. */
    protected void onViewCreated(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /** Adds the screen's views above the posts to headerAdapter. */
    protected void addHeaderView() {
    }

    /** The view shown while the list is empty. */
    protected View createTipView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    @Override
    protected void onShow(boolean reload) {
        super.onShow(reload);
        long before = profileUid;
        readProfile();
        if (before != profileUid) {
            onDataReset();
            onLoadStateReset();
            needReload = true;
        }
        if (needReload || !loaded) {
            needReload = false;
            onFeedShown(false);
        }
        preloader.resume();
    }

    @Override
    protected void onHide() {
        super.onHide();
        pageVisible = false;
        preloader.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageVisible()) {
            onPageResumed();
        }
    }

    /** The page is shown and loads its posts; fromCache when it shows the posts kept. */
    protected void onFeedShown(boolean fromCache) {
    }

    /** The page came back to the front while shown. */
    public void onPageResumed() {
    }

    /** The signed-in account changed: the posts shown are dropped. */
    protected void onDataReset() {
        posts = null;
        noMoreData = false;
    }

    /** The next show loads again. */
    protected void onLoadStateReset() {
        loadState = 0;
    }

    protected void onPostDeleted(long postId) {
    }

    /**
     * Whether a subclass leaves recommended posts of followed users to the list; one that drops
     * them itself before applyFeedData says no.
     */
    protected boolean shouldFilterFollowed() {
        return true;
    }

    /** Shows pl as the first page. */
    protected void applyFeedData(PostList pl, boolean useCache, boolean lastPage) {
        loaded = pl != null;
        if (adapter == null) {
            return;
        }
        adapter.setPosts(pl);
        noMoreData = pl == null || pl.isEmpty();
        recyclerView.setNoMore(noMoreData);
        updateEmptyView();
    }

    @Override
    public void onRefresh() {
        noMoreData = false;
        clearErrorView();
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        updateEmptyView();
    }

    private void readProfile() {
        profile = ProfileManager.getInstance(getActivity()).getProfile();
        selfInfo = profile != null ? profile.selfInfo : null;
        profileUid = selfInfo != null ? selfInfo.uid : 0;
    }

    /**
     * Opens post's comments over this screen; showKeyboard readies the input for a new comment.
     * source is the asking page's number, the feed id the comments are asked under.
     */
    protected void showComments(PostItem post, int source, boolean showKeyboard) {
        PostCommentsListFragment comments = new PostCommentsListFragment();
        comments.setFeed(getClass().getSimpleName(), source, showKeyboard, post);
        showFragment(comments, true);
    }

    protected void showLoading() {
        MainBaseFragment.setViewVisibility(loadingView, View.VISIBLE);
    }

    public void hideLoading() {
        MainBaseFragment.setViewVisibility(loadingView, View.GONE);
    }

    protected void updateEmptyView() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        MainBaseFragment.setViewVisibility(tipContainer, empty && loaded && retryView.getVisibility() != View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    protected void hideEmptyView() {
        MainBaseFragment.setViewVisibility(tipContainer, View.GONE);
    }

    protected void clearErrorView() {
        MainBaseFragment.setViewVisibility(retryView, View.GONE);
    }

    /** Shows the error text while the page is visible. */
    public void showError(int textRes, int statusCode, Exception e) {
        showError(textRes, false, true);
    }

    /** In place of the list: the text, and a tap on it retries. */
    public void showRetry(int textRes, int iconRes, final RetryListener listener) {
        hideEmptyView();
        retryView.setText(textRes);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearErrorView();
                listener.onRetry();
            }
        });
        MainBaseFragment.setViewVisibility(retryView, View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onLoadStateReset();
        preloader.release();
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.getInstance().removeListener(ActionType.PostDeleted, deleteListener);
    }

    // ---- FeedItemHost: what the cards ask their list for ----

    @Override
    public UserInfo getUserInfo() {
        return selfInfo;
    }

    @Override
    public PostItem getPost(int position) {
        return adapter != null ? adapter.getPost(position) : null;
    }

    @Override
    public void updatePostStatus(long postId, int status) {
    }

    /** A like by button or double tap. */
    @Override
    public void setLikeState(PGLikeButton button, PostItem item) {
        if (getActivity() != null) {
            LikeToggler.toggleLike(getActivity(), profile, selfInfo, item, button, false);
        }
    }

    /** The cards' width: the list's, or the screen's before the list is laid out. */
    @Override
    public int getCardWidth() {
        int width = recyclerView != null ? recyclerView.getWidth() : 0;
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public List<LiveMeMainInfo> getLiveMeList() {
        return null;
    }

    /**
     * A tap on a card's loaded picture (the card's touch listener takes the picture's taps once it
     * has loaded; a failed one is retried by its RetryImageTarget): the picture full screen.
     */
    @Override
    public void loadImage(ImageView imageView, PostItem post) {
        FeedLightBoxActivity.startLightBox(getActivity(), imageView);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /** A tag in a card's text opens its topic page. */
    @Override
    public TagClickListener getTagListener() {
        return new TagClickListener() {
            @Override
            public void onMentionClick(String username, PostItem item) {
            }

            @Override
            public void onHashtagClick(String hashtag, PostItem item) {
                TopicGridFragment topic = new TopicGridFragment();
                topic.setQuery(hashtag, "Feed_[tag]_Page");
                showFragment(topic, true);
            }
        };
    }

    @Override
    public int getItemPosition() {
        return 0;
    }
}
