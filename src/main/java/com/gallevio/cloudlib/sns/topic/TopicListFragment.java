/*
 * Shows a scrollable list of posts, either for one topic or for one user's posts. Which one
 * depends on the setter called before the fragment is shown: setTopicData leaves feedType at 0,
 * while setPostData and setFeedData set it to 1 or 2 and switch to page-numbered loading. onShow
 * either starts the first request or reapplies posts already held. createRequest picks the API
 * call and one of four callbacks, which replace or append to the shared posts list and return
 * loadState to 0. loadState is 1 during an initial load, 2 during a refresh and 3 during a
 * next-page load.
 */
package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.stats.FeedSourceReporter;
import com.gallevio.baselib.stats.LoginStats;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PageResult;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.basepost.OnItemChangeListener;
import com.gallevio.cloudlib.sns.basepost.PostBaseListFragment;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

public class TopicListFragment extends PostBaseListFragment {

    private String          topicName;
    /**
     * List position to jump to the next time data is applied. A value of 1 means nothing is
     * pending, and applyFeedData resets it to 1 after scrolling once.
     */
    private int             scrollPosition;
    /**
     * A non-empty title makes the screen a titled list instead of a topic page; createTitleBar
     * reads it.
     */
    private String          customTitle;
    private String          referrer;
    /**
     * When true, a first page's top posts are not put ahead of the regular posts. It is set for
     * any custom title and by both user-feed setters.
     */
    boolean                 skipTopPosts;
    private boolean         isTopicMode;

    /**
     * In post mode, the post expected first in a returned page; any other first post brings up the
     * deleted-post toast.
     */
    long                    postId;
    String                  postTitle;
    /**
     * Page number last requested for user feeds; createRequest resets or advances it before each
     * request.
     */
    private int             pageIndex;
    /**
     * User whose posts a user feed shows. When it equals the logged-in uid, createRequest uses the
     * own-posts variant.
     */
    private long            ownerUid;

    TitleBarView            headerView;

    /**
     * The pending next-page request, kept so a refresh can cancel it. It is cleared by
     * cancelLoadMore and by both next-page callbacks.
     */
    ApiRequest<PageResult>  loadMoreRequest;

    /**
     * Runs the delayed title bar offset update posted from the item-change listener.
     */
    Handler handler;
    /**
     * When true, createRequest loads a single post's page through getPostPage and the title comes
     * from the returned post. Both user-feed setters clear it.
     */
    boolean isPostMode;
    /** 0 topic feed, 1 a user's posts from setPostData, 2 a profile's posts from setFeedData. */
    int feedType;
    int postIndex;
    /**
     * While true, a cached page does not stop the refresh spinner; every first-page success clears
     * it.
     */
    private boolean refreshPending;
    /**
     * When set, the next cached topic page is ignored once and the flag is cleared.
     */
    private boolean skipCachedResult;
    /** Where the topic tip points; the screen has none of its own. */
    private View topicTipAnchor;

    public TopicListFragment () {
        handler = new Handler ();
        isPostMode = false;
    }

    /**
     * Configures a topic feed and leaves feedType unchanged. It must run before createTitleBar and
     * onShow, which read these values.
     */
    public final void setTopicData (String topic, PostList posts, int position, String title, String referrer) {
        topicName = topic;
        this.posts = posts;
        scrollPosition = position;
        customTitle = title;
        this.referrer = referrer;
        // Top posts are kept only for an untitled topic page.
        skipTopPosts = !TextUtils.isEmpty (customTitle);
    }

    /**
     * Configures the user-posts feed (feedType 1) from a page already loaded elsewhere. page and
     * noMore carry over where paging stands.
     */
    public final void setPostData (long postUid, int postIndex, PostList posts, int position, int page, boolean noMore, String title, String referrer) {
        feedType = 1;
        pageIndex = page;
        ownerUid = postUid;
        this.postIndex = postIndex;
        noMoreData = noMore;
        this.posts = posts;
        scrollPosition = position;
        customTitle = title;
        this.referrer = referrer;
        skipTopPosts = true;
        isPostMode = false;
    }

    /**
     * Same as setPostData, but for a profile's feed (feedType 2) and without a post index.
     */
    public final void setFeedData (long profileUid, PostList posts, int position, int page, boolean noMore, String title, String referrer) {
        feedType = 2;
        pageIndex = page;
        ownerUid = profileUid;
        noMoreData = noMore;
        this.posts = posts;
        scrollPosition = position;
        customTitle = title;
        this.referrer = referrer;
        skipTopPosts = true;
        isPostMode = false;
    }

    /**
     * Loads the profile and self info early when one exists. If none is found here, createRequest
     * tries again lazily.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if (KeyboardUtil.hasProfile (getActivity ())) {
            profile = ProfileManager.getInstance (getActivity ()).getProfile ();
            selfInfo = profile.selfInfo;
        }
    }

    /**
     * Builds the title bar, and also decides topic mode and which feed source is reported.
     */
    @Override
    public final View createTitleBar (Context context) {
        headerView = new TitleBarView (context);

        // An empty custom title means topic mode: the bar shows "#" plus the topic, and the
        // reporter gets source 5 and the topic name. Otherwise the bar shows the custom title and
        // the reporter gets source 2.
        if (TextUtils.isEmpty (customTitle)) {
            headerView.setTitleName ("#" + topicName);
            isTopicMode = true;
            FeedSourceReporter.getInstance ().setSource ((byte) 5);
            FeedSourceReporter.getInstance ().setTopic (topicName);
        } else {
            isTopicMode = false;
            headerView.setTitleName (customTitle);
            FeedSourceReporter.getInstance ().setSource ((byte) 2);
        }

        // Post mode starts with a blank title; firstPostListener fills in the post's title once
        // the page arrives.
        if (isPostMode) {
            headerView.setTitleName ("");
        }

        headerView.setBackClickListener (backClickListener);

        return headerView;
    }

    @Override
    protected final void onShow (boolean introduceCloud) {
        super.onShow (introduceCloud);

        // The topic view event and the tip need topic mode, an anchor view and a visible page. The
        // tip is skipped for the topic named twinkle, in any letter case.
        if (isTopicMode && topicTipAnchor != null && isPageVisible ()) {
            EventTracker.trackTopicView (getContext (), "#" + topicName);

            if (!"twinkle".equalsIgnoreCase(topicName)) {
                showTopicTip ((View) topicTipAnchor);
            }
        }

        CloudConfig.getInstance ();
        getActivity ();
        new StringBuilder ("TopicListPage/").append (topicName);
        // Reports the page under "TopicListPage/" plus the topic name to both trackers.
        PageTracker.trackPage (getActivity (), "TopicListPage/" + topicName);
        EventTracker.getInstance ().trackPage ("TopicListPage/" + topicName);
        EventTracker.getInstance ().trackEvent ("TopicListPage/" + topicName, 1);

        // With no posts yet, shows the loading view and requests the first 20 posts. loadState 1
        // keeps onLoadMore from starting in the meantime.
        if (posts == null) {
            loadState = 1;
            refreshLayout.setRefreshing (false);
            showLoading ();

            ApiRequest request = createRequest (false, 0, 0, 20);
            if (request != null) {
                request.execute (this);
            }
        } else {
            // With posts held, restores what was showing: the loading view for an initial load,
            // the spinner for a refresh, and otherwise (including during a next-page load) the
            // posts and the no-more footer.
            switch (loadState) {
                case 1:
                    showLoading ();
                    break;
                case 2:
                    refreshLayout.setRefreshing (true);
                    break;
                default:
                    applyFeedData (posts, true, introduceCloud);
                    updateLoadMoreState ();
                    break;
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView (inflater, container, savedInstanceState);

        // Only user feeds move the title bar with the list.
        if (feedType != 0) {
            recyclerView.setOnItemChangeListener (new OnItemChangeListener () {
                @Override
                public final void onItemChanged (RecyclerView.ViewHolder holder) {
                    // Waits 5 ms after an item change, then reads the top of the first laid-out
                    // child and moves the title bar by that amount.
                    handler.postDelayed (new Runnable () {
                        @Override
                        public void run () {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager ();
                            if (layoutManager != null) {
                                View view = layoutManager.getChildAt (0);
                                if (null != view) {
                                    int position = view.getTop ();

                                    // Clamps the shift so the bar moves up by at most its own
                                    // height. With a 120 px bar, a top of -50 gives -50, but a top
                                    // of -300 gives -120.
                                    if (getTitleBarHeight () + position < 0) {
                                        position = -getTitleBarHeight ();
                                    }

                                    getTitleBarView ().setTranslationY (position);
                                }
                            }
                        }
                    }, 5);
                }
            });
        }

        return view;
    }

    /**
     * Sets needReload and clears loaded so the data held is treated as stale.
     */
    @Override
    protected final void onDataReset () {
        super.onDataReset ();
        needReload = true;
        loaded = false;
    }

    /** The topic's name over the anchor, briefly. */
    private void showTopicTip (View anchor) {
        android.widget.Toast.makeText (anchor.getContext (), "#" + topicName, android.widget.Toast.LENGTH_SHORT).show ();
    }

    /**
     * Only ever turns the no-more footer on, and only for a non-empty list; it never turns it off.
     */
    final void updateLoadMoreState () {
        if (posts != null
                && posts.size () > 0
                && noMoreData) {
            recyclerView.setNoMore (noMoreData);
        }
    }

    /**
     * Rebinds all rows, then refreshes the empty view.
     */
    @Override
    public final void onPageResumed () {
        super.onPageResumed ();
        if (adapter != null) {
            adapter.notifyDataSetChanged ();
        }
        updateEmptyView ();
        CloudConfig.getInstance ();
        new StringBuilder ("TopicListPage_").append (topicName);
        updateEmptyView ();
    }

    /**
     * After the base class applies the posts, performs a pending jump once, offset by the title
     * bar height so the target post starts below the bar.
     */
    @Override
    protected final void applyFeedData (PostList objs, boolean firstPage, boolean appForeground) {
        super.applyFeedData (objs, firstPage, appForeground);

        if (scrollPosition != 1) {
            LinearLayoutManager layout = (LinearLayoutManager)recyclerView.getLayoutManager ();
            layout.scrollToPositionWithOffset (scrollPosition, getTitleBarHeight ());
            scrollPosition = 1;
        }
    }

    /**
     * Tells the list it is on screen each time the page becomes visible.
     */
    @Override
    protected final void onUserVisibleChanged (boolean visible) {
        super.onUserVisibleChanged (visible);
        if (visible) {
            recyclerView.onShown ();
        }
    }

    /**
     * Drops any pending next-page request and its spinner first, then reloads the first 20 posts
     * with loadState 2. The self-post sync notice is sent even when no request was built.
     */
    @Override
    public void onRefresh () {
        cancelLoadMore ();

        loadState = 2;
        ApiRequest request = createRequest (false, 0, 0, 20);
        if (request != null) {
            // forceRefresh makes a pull-to-refresh always go to the network.
            request.forceRefresh ().execute (this);
        }
        SyncManager.getInstance ().notifySelfPostUpdate ();
    }

    /**
     * Returns false without a request when all pages are loaded, any load is running or the list
     * is empty. Otherwise it returns true once it has set loadState 3 and tried to build a
     * request.
     */
    @Override
    public final boolean onLoadMore () {
        if (noMoreData || loadState > 0) {
            return false;
        }

        if (posts != null && !posts.isEmpty ()) {
            loadState = 3;
            cancelLoadMore ();

            // The topic feed pages by the last shown post's id; user feeds ignore this value and
            // use pageIndex instead.
            PostItem lastPostItem = posts.get (posts.size () - 1);
            loadMoreRequest = createRequest (true, lastPostItem.post.id, 0, 20);
            if (loadMoreRequest != null) {
                loadMoreRequest.execute (this);
            }

            return true;
        }

        return false;
    }

    /**
     * Returns whether a next-page request was pending. Cancelling also clears the field and the
     * loading-more spinner, so later checks see none.
     */
    private boolean cancelLoadMore () {
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel ();
            loadMoreRequest = null;
            refreshLayout.setLoadingMore (false);
            return true;
        }
        return false;
    }

    /**
     * Builds the request for the current feed without sending it. more picks the next-page
     * callback and, for user feeds, advances pageIndex. pagedId, timeSince and pageSize reach only
     * the topic APIs, because user feeds always ask for 10.
     */
    private ApiRequest createRequest (boolean more, int pagedId, int timeSince, int pageSize) {
        boolean isLogin = false;
        String token = "";
        long uid = 0;

        if (KeyboardUtil.hasProfile (getActivity ())) {
            if (profile == null) {
                profile = ProfileManager.getInstance (getActivity ()).getProfile ();
                if (profile != null) {
                    selfInfo = profile.selfInfo;
                }
            }

            if (profile != null) {
                token = profile.token;
            }
            if (selfInfo != null) {
                uid = selfInfo.uid;
            }
            // Counts as logged in only with a non-empty token and a positive uid. A profile
            // without self info leaves uid at 0 and so falls back to the anonymous call.
            isLogin = !TextUtils.isEmpty (token) && uid > 0;
        }

        ApiRequest request = null;
        if (feedType == 0) {
            // Topic feed: the logged-in or anonymous variant, with refreshListener for next pages
            // and firstPageListener for the first.
            request = isLogin
                    ? PostApi.getTopicPosts (token, uid, topicName, pagedId, timeSince, pageSize, more ? refreshListener : firstPageListener)
                    : PostApi.getTopicPostsAnonymous (topicName, pagedId, timeSince, pageSize, more ? refreshListener : firstPageListener);
        } else {
            ApiCallback<PostList> callback = more ? morePostListener : firstPostListener;

            // A first page resets this to 1 and a next page adds 1. For example, after setPostData
            // with page 3, the next load asks for page 4.
            pageIndex = more ? (pageIndex + 1) : 1;

            if (isPostMode) {
                request = PostApi.getPostPage (token, uid, ownerUid, pageIndex, 10, postId, callback);
            } else {
                // Viewing one's own posts passes -1 as the owner instead of the uid.
                if (isLogin && ownerUid == uid) {//if it shows self post;
                    request = PostApi.getUserPosts (token, uid, -1, pageIndex, 10, callback);
                } else {
                    request = PostApi.getUserPosts (token, uid, ownerUid, pageIndex, 10, callback);
                }
            }
        }

        return request;
    }

    /**
     * Handles the first page of a user feed. In post mode it checks the returned post, then
     * replaces posts with the page and decides whether more pages exist.
     */
    private final ApiCallback<PostList> firstPostListener = new ApiCallback<PostList> () {
        @Override
        public final void onSuccess (PostList ret) {
            if (isPostMode) {//post mode
                if (ret != null && ret.size () > 0) {
                    PostItem item = ret.get (0);
                    postTitle = item.post.title;
                    if (null != headerView) {
                        headerView.setTitleName (postTitle);
                    }

                    // An empty page, or a first post other than postId, shows the deleted-post
                    // toast. For example, postId 42 with a first id of 40 shows it, but the list
                    // still loads.
                    if (item.post.id != postId) {
                        ToastUtil.show (getActivity (), R.string.post_deleted);
                    }
                } else {
                    ToastUtil.show (getActivity (), R.string.post_deleted);
                }
            }

            // Wraps the plain list in a PageResult so the same merge steps as the topic path can
            // run.
            PageResult pageResult = new PageResult ();
            pageResult.posts = ret;

            noMoreData = false;
            hideLoading ();
            refreshLayout.setRefreshing (false);

            if (pageResult != null) {
                // Reuses and clears the existing list object instead of replacing it.
                if (posts != null) {
                    posts.clear ();
                } else {
                    posts = new PostList ();
                }

                // Top posts go first only when they are not skipped and exactly 5 came back.
                if (!skipTopPosts && pageResult.topPosts != null
                        && pageResult.topPosts.size () == 5) {
                    posts.addAll (pageResult.topPosts);
                }

                if (pageResult.posts != null) {
                    posts.addAll (pageResult.posts);
                }

                applyFeedData (posts, true, true);
            } else {
                applyFeedData (posts, true, false);
            }

            // User feeds stop paging once a first page has fewer than 10 posts; for example, 7
            // posts set noMoreData and show the footer.
            if (feedType == 0) {
                noMoreData = false;
            } else if (pageResult != null && pageResult.posts
                    != null && pageResult.posts.size () < 10) {
                noMoreData = true;
                updateLoadMoreState ();
            }
            // Ends the refresh phase so later cached pages may stop the spinner, and frees
            // onLoadMore.
            refreshPending = false;
            loadState = 0;
        }

        // A cached page only replaces a list that already exists; with no list it returns before
        // anything is shown. Cached top posts are kept whatever their count and whatever
        // skipTopPosts says.
        @Override
        public final void onCacheLoaded (PostList obj) {
            PageResult pageResult = new PageResult ();
            pageResult.posts = obj;

            if (pageResult != null) {
                if (posts == null) {
                    return;
                }
                posts.clear ();
                if (pageResult.topPosts != null) {
                    posts.addAll (pageResult.topPosts);
                }
                if (pageResult.posts != null) {
                    posts.addAll (pageResult.posts);
                }
            }

            applyFeedData (posts, true, true);
            hideLoading ();

            // During a refresh, the spinner stays until the network answer arrives.
            if (!refreshPending) {
                refreshLayout.setRefreshing (false);
            }
        }

        // Clears every loading indicator and frees loadState; posts already shown stay. It shows a
        // network error when offline and a refresh-failed message otherwise.
        @Override
        public final void onFailure (int errCode, Exception ex) {
            refreshLayout.setRefreshing (false);
            hideLoading ();

            if (adapter != null) {
                adapter.setLoading (false);
            }

            if (!NetworkUtils.hasConnectedNetwork (getActivity ())) {
                showError (R.string.cloud_sns_network_exception, errCode, ex);
            } else {
                showError (R.string.cloud_feed_refresh_failed, errCode, ex);
            }

            loadState = 0;
        }
    };

    /**
     * First page of the topic feed: the same merge as firstPostListener, but from a PageResult
     * that can carry top posts.
     */
    private final ApiCallback<PageResult> firstPageListener = new ApiCallback<PageResult> () {
        @Override
        public final void onSuccess (PageResult result) {
            noMoreData = false;
            hideLoading ();
            refreshLayout.setRefreshing (false);

            if (result != null) {
                if (posts != null) {
                    posts.clear ();
                } else {
                    posts = new PostList ();
                }

                if (!skipTopPosts && result.topPosts != null
                        && result.topPosts.size () == 5) {
                    posts.addAll (result.topPosts);
                }

                if (result.posts != null) {
                    posts.addAll (result.posts);
                }

                applyFeedData (posts, true, true);
            } else {
                applyFeedData (posts, true, false);
            }

            // For topic feeds, noMoreData is set only by refreshListener on an empty next page.
            // Other feeds stop after a first page of fewer than 10 posts.
            if (feedType == 0) {
                noMoreData = false;
            } else if (result != null && result.posts != null && result.posts.size () < 10) {
                noMoreData = true;
                updateLoadMoreState ();
            }
            refreshPending = false;
            loadState = 0;
        }

        @Override
        public final void onCacheLoaded (PageResult obj) {
            // The skip flag consumes exactly one cached page.
            if (skipCachedResult) {
                skipCachedResult = false;
            } else {
                if (obj != null) {
                    if (posts == null) {
                        return;
                    }
                    posts.clear ();
                    if (obj.topPosts != null) {
                        posts.addAll (obj.topPosts);
                    }
                    if (obj.posts != null) {
                        posts.addAll (obj.posts);
                    }
                }

                applyFeedData (posts, true, true);
                hideLoading ();

                if (!refreshPending) {
                    refreshLayout.setRefreshing (false);
                }
            }
        }

        @Override
        public final void onFailure (int errCode, Exception ex) {
            refreshLayout.setRefreshing (false);
            hideLoading ();

            if (adapter != null) {
                adapter.setLoading (false);
            }

            if (!NetworkUtils.hasConnectedNetwork (getActivity ())) {
                showError (R.string.cloud_sns_network_exception, errCode, ex);
            } else {
                showError (R.string.cloud_feed_refresh_failed, errCode, ex);
            }

            loadState = 0;
        }
    };

    /**
     * Appends the next page of a user feed.
     */
    private final ApiCallback<PostList> morePostListener = new ApiCallback<PostList> () {
        @Override
        public final void onSuccess (PostList ret) {
            PageResult pageResult = new PageResult ();
            pageResult.posts = ret;

            // An empty or missing page marks the end, and setNoMore below then shows the footer.
            if (pageResult == null || pageResult.posts == null || pageResult.posts.isEmpty ()) {
                noMoreData = true;
            }
            adapter.addPosts (pageResult.posts);//append all the loaded topic posts to the bottom.
            // posts is pointed at the adapter's list, so the next load takes the last post from
            // what is shown.
            posts = (PostList)adapter.getPosts ();

            refreshLayout.setLoadingMore (false);
            loadState = 0;
            recyclerView.setNoMore (noMoreData);
            loadMoreRequest = null;

            // Even after a successful page, an offline device shows the network error.
            if (!NetworkUtils.hasConnectedNetwork (getActivity ())) {
                showError (R.string.cloud_sns_network_exception, -1, (Exception) null);
            }
        }

        // Leaves noMoreData unchanged and resets loadState to 0, so a later onLoadMore can try the
        // same page again. The list shows its load-more failure state.
        @Override
        public final void onFailure (int errCode, Exception ex) {
            adapter.setLoading (false);
            refreshLayout.setLoadingMore (false);
            loadState = 0;
            loadMoreRequest = null;
            recyclerView.loadMoreFailed ();
        }
    };

    /**
     * Despite its name, appends the topic feed's next page; a null result still marks the end.
     */
    private final ApiCallback<PageResult> refreshListener = new ApiCallback<PageResult> () {
        @Override
        public final void onSuccess (PageResult result) {
            if (result == null || result.posts == null || result.posts.isEmpty ()) {
                noMoreData = true;
            }
            if (result != null) {
                adapter.addPosts (result.posts);//append all the loaded topic posts to the bottom.
            }
            posts = (PostList)adapter.getPosts ();

            refreshLayout.setLoadingMore (false);
            loadState = 0;
            recyclerView.setNoMore (noMoreData);
            loadMoreRequest = null;

            if (!NetworkUtils.hasConnectedNetwork (getActivity ())) {
                showError (R.string.cloud_sns_network_exception, -1, (Exception) null);
            }
        }

        @Override
        public final void onFailure (int errCode, Exception ex) {
            adapter.setLoading (false);
            refreshLayout.setLoadingMore (false);
            loadState = 0;
            loadMoreRequest = null;
            recyclerView.loadMoreFailed ();
        }
    };

    /**
     * Opens the login dialog only when signed out, passing this page's name, the uid and the
     * follow state; a successful login rebinds the rows. The login source is set to 2 either way.
     */
    public final void showLoginPrompt (long uid, int followState) {
        if (!KeyboardUtil.isLoggedIn (getActivity ())) {
            NormalLoginDialogFragment.showWithTimestamp (getActivity (), new LoginCallback () {
                @Override
                public void onLoginSuccess () {
                    adapter.notifyDataSetChanged ();
                }

                @Override
                public void onLoginCancel () {
                }
            }, "TopicListPage/" + topicName, uid, 4, followState);
        }
        LoginStats.loginSource = 2;
    }
}
