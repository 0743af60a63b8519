/*
 * Shows one contest as a two-column staggered grid with two paged feeds, the contest's posts and
 * its popular list, each with its own cursor, end flag and error flag, and pages of 20 items.
 * setActivityInfo has to run before the fragment attaches, since onAttach builds the
 * ContestAdapter from that info and onCreateView reads the adapter. Becoming visible, or a
 * refresh, starts both first-page loads, but the popular one only for a logged-in user. The two
 * callback fields write each result into the adapter and the footer of the list. The shared
 * isRefreshing and isLoading flags decide whether a drag may load more, and clicks cover joining,
 * voting, sharing and deleting one's own work.
 */
package com.gallevio.cloudlib.sns.activity.contest;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.OnStringItemClickListener;
import com.gallevio.baselib.view.PopupMenu;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PageTracker;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.RetryListener;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.activity.HomeActivityItem;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.cloudlib.sns.data.MediaInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.MediaInfoList;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.main.PageContent;
import com.gallevio.cloudlib.sns.pgactivity.ActivitysVoteFragment;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;

import org.json.JSONObject;

public class ContestFragment extends TopicBaseFragment {
    /**
     * Starts as "ActivityPage" and becomes "ActivityPage/<id>" in setActivityInfo; it is the
     * source name passed to the login dialog and the event name sent to EventTracker on each
     * visibility change.
     */
    private String logPage = "ActivityPage";
    private HomeActivityItem activityInfo;
    private long activityId;
    /**
     * True once the current time is past the contest's expiration; then onCreateView adds no
     * join/vote bar.
     */
    private boolean activityEnded;
    private boolean hasInteracted;
    /**
     * Centered spinner created in onCreateView and hidden at once; only the delete flow shows it,
     * and it is hidden again in both delete callbacks.
     */
    ProgressBar loadingProgress;

    @Override
    protected final boolean hasData(Object data) {
        // The base class hands over a PostList; any other type throws ClassCastException here, and
        // null or an empty list both count as no data.
        PostList postList = (PostList) data;
        return postList != null && !postList.isEmpty();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without info the page backs out, but the adapter below is still built, with a null info.
        if (this.activityInfo == null) {
            // no activity info, go back
            onBackPressed();
        }

        // Built here, before onCreateView runs, because onCreateView calls
        // contestAdapter.isPostsTab() and createAdapter returns this same instance.
        contestAdapter = new ContestAdapter(this, this, activityInfo);
        contestAdapter.showFeed = feedShown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup contentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // The join/vote bar is added only while the contest is running.
        if (!activityEnded) {
            // Inflated with contentView as parent so it gets that parent's layout params, but
            // attached by hand below rather than by the inflater.
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_contest_bottom, contentView,
                    false);

            header.findViewById(R.id.contest_join).setOnClickListener(this);
            header.findViewById(R.id.contest_vote).setOnClickListener(this);

            // Puts the refresh layout above the bar so the list ends where the bar starts; this
            // rule needs the inflated bar to carry an id.
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, header.getId());

            // Index 0 makes the bar the first child, so the list and the spinner are drawn over it
            // where they overlap.
            contentView.addView(header, 0);
        }

        loadingProgress = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(loadingProgress, params);
        loadingProgress.setVisibility(View.GONE);

        // On the popular tab the footer text is the current noMoreText; the posts tab gets its own
        // text in updateFooter.
        if (!contestAdapter.isPostsTab()) {
            recyclerView.setNoMoreText(noMoreText);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        // The adapter may still be null if onAttach never ran, hence the check before release.
        if (contestAdapter != null) {
            contestAdapter.release();
        }
        super.onDestroy();
    }

    public final void setActivityInfo(HomeActivityItem info) {
        activityInfo = info;
        if (activityInfo != null) {
            activityId = info.id;

            // expiration is in seconds and the clock is in milliseconds; the long multiplier keeps
            // the product from overflowing int. Example: expiration 100 gives 100000 ms, so the
            // contest counts as ended once currentTimeMillis exceeds 100000.
            activityEnded = System.currentTimeMillis() > activityInfo.expiration * 1000L;
            // Example: id 42 gives "ActivityPage/42".
            logPage = "ActivityPage/" + activityId;
        }
    }

    @Override
    public void onClick(View view) {
        // Without contest info, every click falls back to the base class.
        if (activityInfo == null) {
            super.onClick(view);
            return;
        }

        hasInteracted = true;

        final int id = view.getId();
        // The join button in the bottom bar and the join button on the user's own work card are
        // handled the same way.
        if (id == R.id.contest_join || id == R.id.contest_mywork_join_btn) {
            if (id == R.id.contest_join) {
                new StringBuilder().append(logPage).append("/Join");
            } else {
                new StringBuilder().append(logPage).append("/MyWorkJoin");
            }
            // A user who is not logged in gets the login dialog instead.
            if (KeyboardUtil.isLoggedIn(getActivity())) {
                CloudConfig.getJoinBehavior();
                getActivity();
                TextUtils.isEmpty(activityInfo.buttonType);
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.contest_vote) {
            new StringBuilder().append(logPage).append("/Vote");
            // The network check comes first, so an offline user sees only the toast and is not
            // asked to log in.
            if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                ToastUtil.show(getActivity(), R.string.cloud_sns_network_exception);
            } else if (KeyboardUtil.isLoggedIn(getActivity())) {
                showFragment(ActivitysVoteFragment.newInstance(activityId, activityInfo.name), true);
            } else {
                showLoginDialog();
            }
        } else if (id == R.id.contest_mywork_more) {
            // The "more" button must carry the work's MediaInfo as its tag; any other tag makes
            // the click do nothing.
            if (!(view.getTag() instanceof MediaInfo)) {
                return;
            }

            final MediaInfo player = (MediaInfo) view.getTag();
            // Held in a final local so the menu, dialog and request callbacks nested below can
            // read it after onClick has returned.
            final long postId = player.pid;
            String overflow = getResources().getString(R.string.cloud_delete);
            // A menu with one entry, so position 0 is the delete action.
            PopupMenu menu = new PopupMenu(getActivity(), new String[] { overflow }, 0, 1);
            menu.setOnStringItemClickListener(new OnStringItemClickListener() {

                @Override
                public void onStringItemClick(int position, int subPosition) {
                    switch (position) {
                    case 0:
                        CommentDialog dialog = new CommentDialog(new CommentActionCallback() {

                            @Override
                            public void onConfirm() {
                                // Setting isRefreshing makes checkLoadMore refuse drag loads while
                                // the delete request runs; both request callbacks clear it.
                                isRefreshing = true;
                                if (loadingProgress != null) {
                                    loadingProgress.setVisibility(View.VISIBLE);
                                }
                                ApiRequest<JSONObject> request = PostApi.deletePost(profileInfo.token, selfInfo.uid,
                                        (int) postId, new ApiCallback<JSONObject>() {

                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                ToastUtil.show(AppContext.getContext(), R.string.cloud_feed_delete_success);
                                                if (loadingProgress != null) {
                                                    loadingProgress.setVisibility(View.GONE);
                                                }
                                                // The follow-up steps run only when the adapter
                                                // actually held and removed the post.
                                                if (contestAdapter != null && contestAdapter.removePost(postId)) {
                                                    if (contestAdapter.isPopularMode()) {
                                                        // In popular mode a removal clears the end text, so
                                                        // the popular tab footer stops showing it.
                                                        noMoreText = null;
                                                        if (recyclerView != null && !contestAdapter.isPostsTab()) {
                                                            recyclerView.setNoMoreText(null);
                                                        }
                                                    }
                                                    // deletingPost is true only for the length of this
                                                    // call. If SyncManager raises PostDeleted
                                                    // synchronously inside it, onEvent also prunes the
                                                    // post from dataList; an event that arrives later
                                                    // leaves dataList as it is.
                                                    deletingPost = true;
                                                    SyncManager.getInstance().deletePost(selfInfo, (int) postId, true);
                                                    deletingPost = false;
                                                }

                                                // Cleared whether or not the post was found in the
                                                // adapter.
                                                isRefreshing = false;
                                            }

                                            @Override
                                            public void onFailure(int code, Exception e) {
                                                if (loadingProgress != null) {
                                                    loadingProgress.setVisibility(View.GONE);
                                                }
                                                ToastUtil.show(AppContext.getContext(), R.string.cloud_feed_delete_failed);
                                                isRefreshing = false;
                                            }
                                        });
                                // The request is built first with its callback and only starts
                                // when submitted here.
                                request.submit(this);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show(getActivity(), R.string.sns_confirm, R.string.cloud_post_delete_message,
                                R.string.cloud_delete, R.string.cloud_cancel);
                        break;
                    default:
                        break;
                    }
                }
            });
            menu.show(view, (int) postId);
        } else if (view.getId() == R.id.right/* share */) {
            // There is nothing to share without content, so the tap is ignored.
            if (activityInfo.content != null) {
                new StringBuilder().append(logPage).append("/Share");
                // Description and content joined by a space, or content alone. Example:
                // description "Vote now" and content "go" give "Vote now go".
                final String message = activityInfo.description != null ? activityInfo.description + " "
                        + activityInfo.content : activityInfo.content;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                // These extras pass the banner and description to receiving apps that read those
                // keys; other apps use only EXTRA_TEXT.
                shareIntent.putExtra("com.gallevio.photogrid.EXTRA_GOOGLE_INVITE_CUSTOM_IMAGE_URI", activityInfo.banner);
                shareIntent.putExtra("com.gallevio.photogrid.EXTRA_GOOGLE_INVITE_SUBJECT", activityInfo.description);
                shareIntent.setType("text/plain");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // If no app handles ACTION_SEND, the exception is caught and the tap has no
                // effect.
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {

                }
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onRetry() {
        // A retry reloads both feeds through onRefresh, but only when a network is connected.
        if (NetworkUtils.hasConnectedNetwork(getActivity())) {
            onRefresh();
        } else {
            NetworkUtils.showNoNetworkDialog(getActivity());
        }
    }

    @Override
    public final void showTip(boolean show) {
    }

    @Override
    public final View createTitleBar(Context context) {
        TitleBarView titleBar = new TitleBarView(context);
        // The title stays unset when no contest info is present.
        if (activityInfo != null) {
            titleBar.setTitleName(activityInfo.name);
        }
        titleBar.setBackClickListener(backClickListener);
        titleBar.setRightButton(R.drawable.icon_share, R.drawable.cloudlib_btn_back, this);
        return titleBar;
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true only when the base class handled the back press.
        if (super.onBackPressed()) {
            StringBuilder builder = new StringBuilder();
            builder.append(logPage).append("/Back");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);

        // Page and event tracking run on every visibility change, hiding as well as showing.
        PageTracker.trackPage(getActivity(), "ActivityPage");
        EventTracker.getInstance().trackPage("ActivityPage");
        EventTracker.getInstance().trackEvent(logPage, 1);

        updateList(dataList, false, false);

        // Becoming visible registers for new and deleted posts and restarts both feeds from cursor
        // 0.
        if (isVisible) {
            registerEvents(new ActionType[] { ActionType.Post, ActionType.PostDeleted });
            swipeRefreshLayout.setRefreshing(true);
            loadPosts(0, false).submit(this);

            if (KeyboardUtil.isLoggedIn(getActivity())) {
                loadPopularPosts(0, false).submit(this);
            }
        } else if (adapter == null || dataList == null) {
            swipeRefreshLayout.setRefreshing(true);
            loadPosts(0, false).submit(this);

            if (KeyboardUtil.isLoggedIn(getActivity())) {
                loadPopularPosts(0, false).submit(this);
            }
        } else if (!isLoading) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    protected final void onHide() {
        super.onHide();
        refreshViewState();
        CloudConfig.getJoinBehavior();
        refreshViewState();
    }

    /** The next page's cursor as a post id; none (the end) is 0. */
    private static long cursorOf(String cursor) {
        // Example: "123" gives 123, while null or "" gives 0; any other non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(cursor) ? 0 : Long.parseLong(cursor);
    }

    final void onEmptyUpdate(boolean result) {
        hasInteracted = true;
    }

    @Override
    public final void onEvent(ActionType type, Object data) {
        // PostDeleted carries the post id as an Integer; it is unboxed and widened to long for
        // removePost, and any other payload type throws ClassCastException.
        if (type == ActionType.PostDeleted && contestAdapter != null) {
            if (contestAdapter.removePost((long) (Integer) data) && contestAdapter.isPopularMode()) {
                noMoreText = null;
                if (recyclerView != null && !contestAdapter.isPostsTab()) {
                    recyclerView.setNoMoreText(null);
                }
            }

            // dataList is pruned only for a deletion this fragment started, as marked by
            // deletingPost.
            if (deletingPost) {
                boolean modified = false;
                int id = (Integer) data;
                if (dataList != null) {
                    PostList posts = (PostList) dataList;
                    // The loop stops after the first match; going on after remove would make the
                    // iterator throw ConcurrentModificationException.
                    for (PostItem p : posts) {
                        if (p.info != null && p.info.postId == id) {
                            modified = posts.remove(p);
                            break;
                        }
                    }
                }

                // The adapter is refreshed only when a post was actually removed.
                if (modified) {
                    refreshAdapter();
                }
            }
        }

        // The base class still gets every event, PostDeleted included.
        super.onEvent(type, data);
    }

    final void updateFooter() {
        hasInteracted = true;
        // The footer follows the visible tab: noMore and postsError for posts, popularEnd,
        // noMoreText and popularError for the popular list. An error flag turns the footer into a
        // load-failed state.
        if (contestAdapter.isPostsTab()) {
            recyclerView.setNoMore(noMore);
            recyclerView.setNoMoreText(R.string.cloud_no_more_posts);
            if (postsError) {
                recyclerView.loadMoreFailed();
            } else {
                recyclerView.setNoMore(noMore);
            }
        } else {
            recyclerView.setNoMore(popularEnd);
            recyclerView.setNoMoreText(noMoreText);
            if (popularError) {
                recyclerView.loadMoreFailed();
            } else {
                recyclerView.setNoMore(popularEnd);
            }
        }
        refreshAdapter();
    }

    /**
     * Sets the shared loading flags and builds the request but does not start it; callers submit
     * it. The page size of 20 matches the threshold postsCallback uses to decide the list has
     * ended.
     */
    private ApiRequest<PostList> loadPosts(long cursor, boolean loadMore) {
        isRefreshing = true;
        isLoadingMore = loadMore;
        // The error flag is cleared at the start of each load, so updateFooter shows a failure
        // only for the latest attempt.
        postsError = false;

        String token = null;
        long uid = 0;
        // Anonymous requests send a null token and uid 0. When logged in, profileInfo and selfInfo
        // are refreshed here, and the delete path reads them.
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            profileInfo = ProfileManager.getInstance(getActivity()).getProfile();
            selfInfo = profileInfo.selfInfo;
            token = profileInfo.token;
            uid = selfInfo.uid;
        }
        return PostApi.loadActivityPosts(token, uid, cursor, 20, activityId, postsCallback);
    }

    /**
     * Works like loadPosts for the popular list; load-more calls pass popularCursor, the nextMaxId
     * of the last popular page.
     */
    private ApiRequest<MediaInfoList> loadPopularPosts(long cursor, boolean loadMore) {
        isRefreshing = true;
        isLoadingMore = loadMore;
        popularError = false;

        String token = null;
        long uid = 0;
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            profileInfo = ProfileManager.getInstance(getActivity()).getProfile();
            selfInfo = profileInfo.selfInfo;
            token = profileInfo.token;
            uid = selfInfo.uid;
        }
        return PostApi.loadActivityPopular(token, uid, cursor, 20, activityId, popularCallback);
    }

    final void showLoginDialog() {
        // A detached fragment has no activity to host the dialog, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        NormalLoginDialogFragment.show(getActivity(), new LoginCallback() {

            @Override
            public final void onLoginSuccess() {
                if (pageContent != null) {
                    PageContent content = pageContent;
                }
            }

            @Override
            public final void onLoginCancel() {

            }
        }, logPage, 6);
    }

    @Override
    protected final void onItemClick(PostItem post) {
        if (post == null || activityInfo == null) {
            return;
        }

        // The position of the tapped post in dataList. A post not found there gives -1, so 0 is
        // passed on.
        int idx = ((PostList) dataList).indexOf(post);
        ContestPostListFragment f = new ContestPostListFragment();
        // Hands over the loaded list, its cursor and the end flag, so the next fragment can
        // continue paging from where this one stopped.
        f.setData((PostList) dataList, idx + 1, postCursor, activityId, activityInfo.name, noMore);
        showFragment(f, true);
    }

    /**
     * Shared by both feeds: each load call overwrites it, and each callback reads whatever the
     * latest call left to choose between appending and replacing.
     */
    boolean isLoadingMore;
    /**
     * Set when a popular load fails, cleared when the next popular load starts, and read by
     * updateFooter.
     */
    boolean popularError;
    /**
     * The same as popularError, for the posts feed.
     */
    boolean postsError;
    /**
     * True once a popular page comes back with fewer than 20 items, and reset to false after a
     * failure or cancel so the tab can load again.
     */
    boolean popularEnd;
    /**
     * Post id parsed from the cursor of the last posts page; 0 means the first page or no further
     * page.
     */
    long postCursor;
    /**
     * The nextMaxId of the last popular page, used as the start of the next popular load.
     */
    long popularCursor;
    /**
     * Holds the running popular load-more request; the popular callbacks clear it once that load
     * finishes, fails or is cancelled.
     */
    protected ApiRequest<MediaInfoList> popularLoader;
    ContestAdapter contestAdapter;
    private boolean feedShown;
    /**
     * Footer text for the popular tab. It is set to the no-more string when the popular list ends
     * outside popular mode, and cleared when a removal happens in popular mode.
     */
    String noMoreText;
    /**
     * True only while SyncManager.deletePost runs for a delete started from this page; onEvent
     * reads it.
     */
    boolean deletingPost;

    @Override
    protected final void onFirstLoad() {
        super.onFirstLoad();
    }

    @Override
    protected final boolean checkLoadMore() {
        // More is loaded only for the visible tab, only if that tab has not ended, and only if no
        // request is running. isLoading stays set until a callback clears it, and while it is
        // set onPageVisibility leaves the spinner alone.
        if ((contestAdapter.isPostsTab() ? !noMore : !popularEnd) &&
                !isRefreshing) {
            // drag load
            isLoading = true;
            // Each tab pages from its own cursor and keeps its request in its own field, so the
            // callbacks can clear it.
            if (contestAdapter.isPostsTab()) {
                loader = loadPosts(postCursor, true);
                loader.execute();
                loader.submit(this);
            } else {
                popularLoader = loadPopularPosts(popularCursor, true);
                popularLoader.execute();
                popularLoader.submit(this);
            }
            // Returning true tells the base class that a load has started.
            return true;
        }
        return false;
    }

    @Override
    public final void showToastWithAction(int resTip, int retry, RetryListener listener) {
    }

    @Override
    protected final BaseTopicAdapter<PostList, PostItem> createAdapter() {
        return contestAdapter;
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        // The base class is told that the list is a grid.
        isGrid = true;
        // The two columns share spacing across their inner edge. With 16 px, column 0 gets 8
        // px on its right, column 1 gets 8 px on its left, and each gets 16 px below. Full-span
        // items get no offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view
                        .getLayoutParams();
                outRect.set(0, 0, 0, 0);
                if (!lp.isFullSpan()) {
                    switch (lp.getSpanIndex()) {
                    case 0:
                        outRect.set(0, 0, spacing / 2, spacing);
                        break;
                    case 1:
                        outRect.set(spacing / 2, 0, 0, spacing);
                        break;
                    default:
                        break;
                    }
                }
            }
        });
        // Two vertical columns, which gives the decoration above its span indices 0 and 1.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Drag loading is never switched off here; checkLoadMore decides each time.
     */
    public final boolean isLoadMoreDisabled() {
        return false;
    }

    @Override
    protected final int getLoadMoreSlop() {
        return 6;
    }

    @Override
    public void onRefresh() {
        // always reload all
        cancelLoader();
        // Any running request and visible toast go first, so stale results and messages do not
        // land on the new list.
        dismissToast();
        // Clears isLoading so onUserVisibleChanged can drive the spinner again.
        isLoading = false;

        if (swipeRefreshLayout != null) {
            // Posted to the view's message queue, so the spinner is turned on from the UI thread
            // after any pending layout.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public final void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        // Posts always reload from cursor 0; the popular list reloads only for a logged-in user,
        // as it does in onUserVisibleChanged.
        loadPosts(0, false).execute().submit(this);
        if (KeyboardUtil.isLoggedIn(getActivity())) {
            loadPopularPosts(0, false).execute().submit(this);
        }
    }

    private final ApiCallback<PostList> postsCallback = new ApiCallback<PostList>() {
        @Override
        public final void onSuccess(PostList result) {
            // The flags are cleared before the isAlive check, so a late callback still unblocks
            // loading even when it makes no UI change.
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // A short page marks the list as ended. If the last page holds exactly 20 items,
            // noMore stays false, so one more request runs and comes back short.
            if (result != null && result.size() >= 20) {
                noMore = false;
            } else {
                noMore = true;
            }

            // The page is appended and the cursor advanced. If dataList or result is null, the
            // page is dropped, but noMore is still updated.
            if (isLoadingMore) {
                if (dataList != null && result != null) {
                    ((PostList) dataList).cursor = result.cursor;
                    // Example: cursor "88" gives postCursor 88, while a missing cursor gives 0.
                    postCursor = cursorOf(result.cursor);
                    ((PostList) dataList).addAll(result);

                    ((BaseTopicAdapter) adapter.getInnerAdapter()).setData(dataList);
                    adapter.notifyDataSetChanged();
                }
                // The finished load-more request is released.
                loader = null;
                // The footer is updated only when the posts tab is visible; otherwise updateFooter
                // applies it on the next tab switch.
                if (contestAdapter.isPostsTab()) {
                    recyclerView.setNoMore(noMore);
                }
            } else {
                if (result != null) {
                    postCursor = cursorOf(result.cursor);
                }

                if (dataList != null) {
                    ((PostList) dataList).cursor = String.valueOf(postCursor);
                }
                swipeRefreshLayout.setRefreshing(false);
                // The first page replaces dataList outright, even when result is null, and the
                // adapter gets the same list.
                contestAdapter.setData((PostList) (dataList = result));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // After a reload the posts tab jumps back to the top.
                if (contestAdapter.isPostsTab() && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                if (contestAdapter.isPostsTab() && recyclerView != null) {
                    recyclerView.setNoMore(noMore);
                }
            }
        }

        @Override
        public final void onUpdate(PostList result) {
            // Unlike onSuccess, this leaves isRefreshing, isLoading and noMore unchanged; it only
            // swaps in the new list and its cursor.
            if (!isAlive()) {
                return;
            }

            if (contestAdapter != null) {
                contestAdapter.setData((PostList) (dataList = result));
            }
            if (result != null) {
                postCursor = cursorOf(result.cursor);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onFailure(int code, Exception e) {
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // A failed load-more keeps the items already loaded and marks the footer as failed if
            // the posts tab is showing.
            if (isLoadingMore) {
                loader = null;
                postsError = true;
                if (contestAdapter.isPostsTab()) {
                    recyclerView.loadMoreFailed();
                }
            } else {
                // show error toast or show error page
                int gravity = getToastGravity();
                // With items already on screen, the failure is reported in a toast whose text
                // depends on network state. With an empty list, pull-to-refresh is disabled
                // instead.
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                        showToast(R.string.cloud_sns_network_exception, gravity);
                    } else {
                        showToast(R.string.cloud_topic_popular_load_error, gravity);
                    }
                    postsError = true;
                    if (contestAdapter.isPostsTab()) {
                        recyclerView.loadMoreFailed();
                    }
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    showTip(false);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            // Resetting the end flag lets a later drag try again.
            noMore = false;
        }

        @Override
        public final void onCancel() {
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // A cancelled load-more is treated like a failed one, so the footer offers another
            // attempt.
            if (isLoadingMore) {
                loader = null;
                postsError = true;
                if (contestAdapter.isPostsTab()) {
                    recyclerView.loadMoreFailed();
                }
            }
            noMore = false;
        }
    };

    private final ApiCallback<MediaInfoList> popularCallback = new ApiCallback<MediaInfoList>() {
        @Override
        public final void onSuccess(MediaInfoList result) {
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // check if has more (check by count)
            if (result != null && result.size() >= 20) {
                popularEnd = false;
            } else {
                popularEnd = true;
            }

            // In popular mode each load-more page goes through setPopularData with true; otherwise
            // it is appended to the popular data.
            if (isLoadingMore) {
                if (result != null) {
                    popularCursor = result.nextMaxId;
                    if (contestAdapter.isPopularMode()) {
                        contestAdapter.setPopularData(result, true);
                    } else {
                        contestAdapter.appendPopularData(result);
                    }

                    // The end text is set only outside popular mode, and it reaches the footer
                    // right away only when the popular tab is showing.
                    if (popularEnd && !contestAdapter.isPopularMode()) {
                        noMoreText = getString(R.string.cloud_no_more_posts);
                        if (!contestAdapter.isPostsTab()) {
                            recyclerView.setNoMoreText(noMoreText);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The finished popular load-more request is released.
                popularLoader = null;
                if (!contestAdapter.isPostsTab()) {
                    recyclerView.setNoMore(popularEnd);
                }
            } else {
                // A popularCursor of nextMaxId makes the next drag continue after this first page.
                if (result != null) {
                    popularCursor = result.nextMaxId;
                }

                swipeRefreshLayout.setRefreshing(false);
                // The first popular page always replaces the popular data, even when result is
                // null.
                contestAdapter.setPopularData(result, true);

                if (popularEnd && !contestAdapter.isPopularMode()) {
                    noMoreText = getString(R.string.cloud_no_more_posts);
                    if (!contestAdapter.isPostsTab()) {
                        recyclerView.setNoMoreText(noMoreText);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // After a reload the popular tab jumps back to the top.
                if (!contestAdapter.isPostsTab()) {
                    recyclerView.scrollToPosition(0);
                }

                if (!contestAdapter.isPostsTab()) {
                    recyclerView.setNoMore(popularEnd);
                }
            }
        }

        @Override
        public final void onUpdate(MediaInfoList result) {
            if (!isAlive()) {
                return;
            }

            if (contestAdapter != null) {
                // Unlike onSuccess, this passes false and leaves loading, isLoading and the
                // end flags untouched.
                contestAdapter.setPopularData(result, false);
            }
            if (result != null) {
                popularCursor = result.nextMaxId;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onFailure(int code, Exception e) {
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // A failed popular load-more keeps the loaded items and marks the footer as failed if
            // the popular tab is showing.
            if (isLoadingMore) {
                popularLoader = null;
                popularError = true;
                if (!contestAdapter.isPostsTab()) {
                    recyclerView.loadMoreFailed();
                }
            } else {
                // show error toast or show error page
                int gravity = getToastGravity();
                // With items on screen the user gets a toast; with none, pull-to-refresh is
                // disabled.
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (!NetworkUtils.hasConnectedNetwork(getActivity())) {
                        showToast(R.string.cloud_sns_network_exception, gravity);
                    } else {
                        showToast(R.string.cloud_topic_popular_load_error, gravity);
                    }
                    popularError = true;
                    if (!contestAdapter.isPostsTab()) {
                        recyclerView.loadMoreFailed();
                    }
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    showTip(false);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            // Resetting popularEnd lets checkLoadMore retry the popular tab.
            popularEnd = false;
        }

        @Override
        public final void onCancel() {
            isRefreshing = false;
            isLoading = false;
            if (!isAlive()) {
                return;
            }

            // A cancelled popular load-more counts as an error, so updateFooter shows the failed
            // state for that tab.
            if (isLoadingMore) {
                popularLoader = null;
                popularError = true;
                if (!contestAdapter.isPostsTab()) {
                    recyclerView.loadMoreFailed();
                }
            }
            popularEnd = false;
        }
    };

}
