/*
 * Shows one user's profile above that user's posts, laid out in a two-column staggered grid and
 * loaded ten posts per page. The user is looked up by id when the id is above zero, and by
 * nickname otherwise. onCreate works out whether that user is the signed-in one. A shown or
 * refreshed screen starts two requests: requestProfile fetches the user into userInfo, and
 * requestPage fetches page 1 through firstPageCallback. Later, checkLoadMore asks for page
 * pageIndex + 1 through nextPageCallback. Both paths end in refreshHeader, which pushes userInfo
 * to the title view and the grid adapter, while the flags isRefreshing, isLoading, noMore and
 * loadState stop requests from overlapping.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.stats.StatsLogger;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.cloudlib.sns.login.FollowingFragment;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.topic.TopicBaseFragment;
import com.gallevio.cloudlib.sns.topic.TopicListFragment;
import com.gallevio.cloudlib.widget.FollowLimitListener;

public class OtherProfileFragment extends TopicBaseFragment<PostList, PostItem> {
    /**
     * Profile request state: 0 before any request, 1 while one is in flight, 2 after success, 3
     * after failure. requestProfile starts nothing only while the state is 1, so a finished or
     * failed lookup can be repeated.
     */
    int loadState;
    /**
     * Set only when page 1 succeeds, and cleared by onShow when nothing is listed. It is passed to
     * updateList, and checkEmptyState shows the empty tip only once it is true.
     */
    boolean loadedOnce;
    /**
     * Created only in createTitleBar when headerEnabled is true, and every use checks
     * headerEnabled first. setHeaderEnabled(true) therefore has to come before createTitleBar.
     */
    OtherUserTitleView headerView;
    /**
     * The user being shown. It starts as selfInfo or as a stub built from the arguments, and each
     * profile response replaces it, with null when no user is found. refreshHeader does nothing
     * while it is null.
     */
    UserInfo userInfo;
    private boolean headerEnabled;
    /**
     * Is -1 when the screen is opened by name. refreshHeader overwrites it with userInfo.uid, so
     * once a name lookup returns a positive uid, later page requests go by id.
     */
    private long userId;
    private String userName;
    private String userPhotoUrl;
    private View topicTipView;
    /**
     * True when the shown user matches the signed-in profile. In that case profile responses also
     * replace selfInfo and the stored profile, and the follow button is hidden.
     */
    boolean isSelf;
    /**
     * The shorter display side, so the grid is sized the same in portrait and landscape.
     */
    private int screenWidth;
    private int itemSpacing;
    private int dp65Size;
    private int dp48Size;
    private int dp46Size;
    private int dp32Size;
    private int edgePadding;
    /**
     * Pixel width handed to ProfileGridAdapter with the user, computed in onAttach.
     */
    private int columnWidth;
    private int headerHeight;
    /**
     * The last page merged into the list. It is 1 after a first-page load and goes up by one for
     * each non-empty next page.
     */
    int pageIndex;
    /**
     * Handles page 1 and replaces the list. Pages hold 10 posts, and a result shorter than that
     * ends paging: 7 posts sets noMore, 10 posts leaves it open.
     */
    private final ApiCallback<PostList> firstPageCallback = new ApiCallback<PostList>() {
        @Override public final void onSuccess(PostList data) {
            // A successful first page always restarts paging at 1, whatever was loaded before.
            pageIndex = 1;
            loadedOnce = true;
            applyData(data, true);
            // Tests dataList after applyData rather than the raw response, so a null response also
            // sets noMore.
            noMore = dataList == null || dataList.size() < 10;
            isRefreshing = isLoading = false;
            // The response can arrive after the view is gone, so views are touched only while
            // isViewAlive is true.
            if (isViewAlive()) {
                swipeRefreshLayout.setRefreshing(false);
                if (hasData(data)) {
                    recyclerView.setNoMore(noMore);
                }
            }
        }

        @Override
        public final void onCacheLoaded(PostList data) {
            // Shows a cached page without reload and leaves pageIndex, noMore and the loading
            // flags untouched.
            applyData(data, false);
        }

        // Clears noMore so load-more can be tried again. When items are already on screen they
        // stay there and only a toast is shown. With nothing shown, the tip is hidden and a toast
        // offers a retry that calls back into retryLoad.
        @Override public final void onFailure(int errorCode, Exception e) {
            isRefreshing = isLoading = noMore = false;
            if (isViewAlive()) {
                swipeRefreshLayout.setRefreshing(false);
                // 如果有数据，toast，
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(R.string.cloud_sns_network_exception, 0);
                    } else {
                        showToast(R.string.cloud_topic_load_error, 0);
                    }
                    // The footer is switched to its failed state so the user can pull load-more
                    // again.
                    recyclerView.loadMoreFailed();
                } else {
                    showTip(false);
                    showToastWithAction(R.string.cloud_common_load_failed, 0, OtherProfileFragment.this);
                }
            }
        }
    };
    /**
     * Appends the page after pageIndex. It is started only by checkLoadMore, which stores the
     * request in loader. Every outcome clears loader, isLoading and isRefreshing, so checkLoadMore
     * can start again.
     */
    private final ApiCallback<PostList> nextPageCallback = new ApiCallback<PostList>() {
        @Override public final void onSuccess(PostList data) {
            // A null page or one with fewer than 10 posts means the end, e.g. 3 posts stops
            // further isRefreshing.
            noMore = data == null || data.size() < 10;
            // An empty page leaves pageIndex as it is. noMore is already true here, since a size
            // of 0 is below 10.
            if (data != null && !data.isEmpty()) {
                pageIndex++;
                isRefreshing = isLoading = false;
                loader = null;
                recyclerView.setNoMore(noMore);
                if (dataList != null) {
                    // The new posts go into the same list, and the inner adapter is given the
                    // whole list again before the refresh. For example, with pageIndex 2 and 20
                    // posts, a full page 3 makes pageIndex 3 with 30 posts and noMore false.
                    dataList.addAll(data);
                    ((BaseTopicAdapter) adapter.getInnerAdapter()).setData(dataList);
                    if (isViewAlive()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                isRefreshing = isLoading = false;
                loader = null;
            }
        }

        // pageIndex is unchanged, so the next load-more asks for the same page again.
        @Override public final void onFailure(int errorCode, Exception e) {
            isRefreshing = isLoading = false;
            loader = null;
            if (isViewAlive()) {
                recyclerView.loadMoreFailed();
            }
        }

        @Override
        public final void onCancel() {
            isRefreshing = isLoading = false;
            loader = null;
            if (isViewAlive()) {
                recyclerView.loadMoreFailed();
            }
        }
    };
    /**
     * Given to the title view's follow button. When the follow limit is hit it shows a dialog, and
     * confirming opens the signed-in user's following list.
     */
    FollowLimitListener followLimitListener = new FollowLimitListener() {


        @Override
        public void onFollowLimitReached() {
            CommentDialog commentDialog;
            commentDialog = new CommentDialog(new CommentActionCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // jump to following
                    ProfileInfo info = ProfileManager.getInstance(AppContext.getAppContext()).getProfileInfo();
                    // Without a stored profile holding self info, confirming only closes the
                    // dialog.
                    if (info != null && info.selfInfo != null) {
                        FollowingFragment following = new FollowingFragment();
                        following.setShowFollowing(true);
                        addFragment(following, true);
                    }
                }
            });
            // Title, subtitle and the two button labels all come from string resources.
            commentDialog.show(getContext(), R.string.follow_max_title, R.string.follow_max_sub, R.string.follow_max_ok,R.string.follow_max_check);
        }
    };

    @Override
    protected final boolean hasData(PostList data) {
        // Null and empty lists both count as no data, and checkEmptyState relies on this for the
        // tip.
        return data != null && !data.isEmpty();
    }

    /**
     * Every list change also calls refreshHeader, so a rebuilt grid adapter gets userInfo and
     * columnWidth again.
     */
    protected final void applyData(PostList data, boolean reload) {
        super.updateList(data, reload, loadedOnce);
        refreshHeader();
    }

    /**
     * Uses id -1 and an empty photo URL, so both the profile and the posts are looked up by name.
     */
    public static OtherProfileFragment newInstance(String userName) {
        return newInstance(-1, userName, "");
    }

    /**
     * onCreate reads the arguments back under the same three keys.
     */
    public static OtherProfileFragment newInstance(long userId, String userName, String userThumbUrl) {

        final OtherProfileFragment fragment = new OtherProfileFragment();
        final Bundle args = new Bundle();
        args.putLong("user_id", userId);
        args.putString("user_name", userName);
        args.putString("user_photo_url", userThumbUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // When KeyboardUtil.isAvailable fails, the screen closes and the size fields are left at
        // zero.
        if (!KeyboardUtil.isAvailable(getActivity())) {
            finishWithError();
            return;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        edgePadding = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp16);
        itemSpacing = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp6);
        dp65Size = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp65);
        dp32Size = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp32);
        dp48Size = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp48);
        dp46Size = activity.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp46);
        // One dp is rounded to whole pixels first and then multiplied, so at 3 px per dp the
        // header is 348 px high.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.cloudlib_dp1) * 116;
        // Example at 3 px per dp on a 1080 px side: 1080 − 2×48 − 2×18 − 195 − 144 = 609.
        columnWidth = screenWidth - edgePadding * 2 - itemSpacing * 2 - dp65Size - dp48Size;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing selfInfo is kept. Otherwise it is read from the stored profile, and it stays
        // null when nobody is signed in.
        if (selfInfo == null) {
            profileInfo = ProfileManager.getInstance(getActivity()).getProfileInfo();
            if (profileInfo != null) {
                selfInfo = profileInfo.selfInfo;
            }
        }
        final Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("user_id", -1);
            userName = args.getString("user_name");
            userPhotoUrl = args.getString("user_photo_url");
            // With no signed-in user the self id is 0, which can never equal a positive userId.
            long selfId = selfInfo != null ? selfInfo.uid : 0;
            String selfName = selfInfo != null ? selfInfo.nickname : "";
            isSelf = false;
            // 指定了用户名/ID的情况下
            if (userId != -1) {
                // A given id decides alone and the name is ignored. For example, id 42 opened by
                // the user whose uid is 42 sets isSelf.
                isSelf = selfId == userId;
            } else if (!TextUtils.isEmpty(userName)) {
                isSelf = selfName.equals(userName);
            }
            if (isSelf) {
                // For the signed-in user, userInfo and selfInfo are the same object until a
                // profile response replaces them.
                userInfo = selfInfo;
            } else {
                // A stub built from the arguments lets the header show the name and avatar before
                // the lookup returns.
                userInfo = new UserInfo();
                userInfo.uid = userId;
                userInfo.nickname = userName;
                userInfo.avatar = userPhotoUrl;
            }
        }
        // Turned back on in createLayoutManager.
        setAutoLoad(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a stats event on every resume.
        StatsLogger.report((byte) 6);
    }

    @Override
    public final View createTitleBar(Context context) {
        // Returns null when the header is disabled, so no title bar is added.
        if (headerEnabled) {
            headerView = new OtherUserTitleView(context);
            headerView.setBackClickListener(backClickListener);
            headerView.setFollowBtnActListener(followLimitListener);
            if (!TextUtils.isEmpty(userName)) {
                headerView.setUserName(userName);
            }
            refreshHeader();
            return headerView;
        }
        return null;
    }

    @Override
    protected final void onShow(boolean refresh) {
        super.onShow(refresh);
        // A forced refresh empties the list, shows the spinner, and starts both the profile and
        // the first-page requests.
        if (refresh) {
            applyData(new PostList(), false);
            swipeRefreshLayout.setRefreshing(true);
            requestProfile();
            requestPage(false).start(this);
        } else if (adapter != null && dataList != null && dataList.size() > 0) {
            if (!isLoading) {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
            applyData(dataList, false);
        } else {
            // Clearing loadedOnce keeps the empty tip hidden until page 1 comes back.
            loadedOnce = false;
            applyData(new PostList(), false);
            swipeRefreshLayout.setRefreshing(true);
            requestProfile();
            requestPage(false).start(this);
        }
    }

    @Override
    protected final void onHide() {
        super.onHide();
        if (adapter != null) {
            // Runs only when the adapter exists, since both helpers act on the grid.
            resetAdapterLayout();
            resetLoadMoreView();
        }
        checkEmptyState();
        CloudConfig.getInstance();
        checkEmptyState();
    }

    /**
     * 主动重试请求，会呼出下拉刷新效果
     */
    @Override
    public final void onRetry() {
        // With no network it opens the system network settings instead of sending a request.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            onRefresh();
        } else {
            NetworkUtils.openNetworkSettings(getActivity());
        }
    }

    @Override
    public final void showTip(boolean showMore) {
        if (recyclerView != null && adapter != null) {
            if (showMore) {
                // The tip view is inflated once and reused. It is removed before being added
                // again, so it never appears as a header twice.
                if (topicTipView != null) {
                    adapter.removeHeaderView(topicTipView);
                } else {
                    topicTipView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.cloudlib_topic_tip_layout, recyclerView, false);
                    // Set to the full display width because the tip is a header that spans both
                    // columns.
                    topicTipView.getLayoutParams()
                            .width =
                            topicTipView.getResources().getDisplayMetrics().widthPixels;
                }
                adapter.addHeaderView(topicTipView);
            } else if (topicTipView != null) {
                adapter.removeHeaderView(topicTipView);
            }
        }
    }

    /**
     * Must be called before createTitleBar to have any effect on the title view.
     */
    public final void setHeaderEnabled(final boolean enabled) {
        this.headerEnabled = enabled;
    }

    /**
     * Reads the profile again on every call, so the current token and uid are sent, or an empty
     * token and uid 0 when nobody is logged in. Sets isRefreshing before the request starts, and the
     * callbacks clear it.
     */
    private ApiRequest<PostList> requestPage(boolean append) {
        isRefreshing = true;
        String token = "";
        long uid = 0;
        profileInfo = ProfileManager.getInstance(getActivity()).getProfileInfo();
        if (profileInfo != null) {
            selfInfo = profileInfo.selfInfo;
            token = profileInfo.token;
            uid = selfInfo != null ? selfInfo.uid : 0;
        }
        int page;
        ApiCallback<PostList> callback;
        // Example: with pageIndex 3, append asks for page 4 through nextPageCallback, and any
        // other call asks for page 1 through firstPageCallback.
        if (append) {
            page = pageIndex + 1;
            callback = nextPageCallback;
        } else {
            page = 1;
            callback = firstPageCallback;
        }

        // 优先使用 user id
        return userId > 0 ? PostApi.getUserPosts(token, uid, userId, page, 10, callback)
        : PostApi.getUserPostsByName(token, uid, userName, page, 10, callback);
    }

    private void requestProfile() {
        // A positive id fetches that single user. Otherwise the user is searched by name and the
        // first match is taken. Setting loadState to 1 blocks duplicate requests until a callback
        // sets it to 2 or 3.
        if (userId > 0) {
            if (loadState != 1) {
                // Uses profileInfo and selfInfo as onCreate or an earlier requestPage left them,
                // because onShow calls this before requestPage.
                String token = profileInfo != null ? profileInfo.token : "";
                long uid = selfInfo != null ? selfInfo.uid : 0;
                loadState = 1;
                PostApi.getUserInfo(token, uid, userId, new ApiCallback<UserInfo>() {
                    @Override public final void onSuccess(UserInfo o) {
                        UserInfo data = o;
                        loadState = 2;
                        // When no user is returned, a toast is shown and the follow button is
                        // hidden. userInfo is still set to null below, and refreshHeader then
                        // leaves the header as it was.
                        if (data == null) {
                            showToast(R.string.cloud_not_exist_account, -1);
                            if (headerEnabled) {
                                headerView.hideFollowButton();
                            }
                        }
                        if (isSelf) {
                            userInfo = data;
                            selfInfo = data;
                            // Writes the fresh data into the shared stored profile, so later reads
                            // of it see the update.
                            if (data != null && ProfileManager.getInstance(AppContext.getContext()).getProfileInfo() != null) {
                                ProfileManager.getInstance(AppContext.getContext()).getProfileInfo().selfInfo = data;
                            }
                            if (headerEnabled) {
                                headerView.hideFollowButton();
                            }
                        } else {
                            userInfo = data;
                            // For a forbidden account a dialog is shown, and dismissing it closes
                            // this screen through onForbidden.
                            if (userInfo != null && userInfo.isForbidden) {
                                CloudConfig.getInstance().showForbiddenDialog(getActivity(),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        OtherProfileFragment.this.onForbidden();
                                    }
                                });
                            }
                        }

                        refreshHeader();
                    }

                    // Cached data is applied the same way, but without a toast, without the
                    // forbidden check and without changing loadState.
                    @Override public final void onCacheLoaded(UserInfo o) {
                        UserInfo data = o;
                        if (isSelf) {
                            userInfo = data;
                            selfInfo = data;
                        } else {
                            userInfo = data;
                        }
                        refreshHeader();
                    }

                    @Override public final void onFailure(int errorCode, Exception e) {
                        // The header is redrawn from whatever userInfo already holds.
                        loadState = 3;
                        refreshHeader();
                        if (e != null && e instanceof ApiException) {
                            // Error code 1000 gets its own message with no number. Any other API
                            // code is appended to the server-error text, and other exceptions show
                            // the network message with errorCode.
                            if ((((ApiException) e).getCode()) == 1000) {
                                showToast(R.string.cloud_account_forbidden, -1);
                            } else {
                                showToast(R.string.cloud_server_error_exception,
                                        ((ApiException) e).getCode());
                            }
                        } else {
                            showToast(R.string.cloud_sns_network_exception, errorCode);
                        }
                    }
                }).start(this);
            }
        } else {
            if (loadState != 1) {
                loadState = 1;
                // Reloads the stored profile if it was never read. Without one the request carries
                // an empty token and uid -1, where the id branch sends 0.
                if (profileInfo == null) {
                    profileInfo = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
                }
                String token = "";
                long toUid = -1;
                if (profileInfo != null) {
                    token = profileInfo.token;
                    toUid = profileInfo.selfInfo != null ? profileInfo.selfInfo.uid : -1;
                }
                PostApi.getUsersByName(token, toUid, true, userName, new ApiCallback<UserInfoList>() {
                    @Override public final void onSuccess(UserInfoList o) {
                        UserInfoList data = o;
                        loadState = 2;
                        // A null or empty result counts as "account does not exist", and only the
                        // first match is used.
                        UserInfo info = data != null && data.size() > 0 ? data.get(0) : null;
                        if (info == null) {
                            showToast(R.string.cloud_not_exist_account, -1);
                            if (headerEnabled) {
                                headerView.hideFollowButton();
                            }
                        }
                        if (isSelf) {
                            userInfo = info;
                            selfInfo = info;
                            if (info != null && ProfileManager.getInstance(AppContext.getContext()).getProfileInfo() != null) {
                                ProfileManager.getInstance(AppContext.getContext()).getProfileInfo().selfInfo = info;
                            }
                            if (headerEnabled) {
                                headerView.hideFollowButton();
                            }
                        } else {
                            userInfo = info;
                            if (userInfo != null && userInfo.isForbidden) {
                                CloudConfig.getInstance().showForbiddenDialog(getActivity(),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        OtherProfileFragment.this.onForbidden();
                                    }
                                });
                            }
                        }
                        refreshHeader();
                    }

                    // Cached data gets the same first-match rule, again without a toast or a
                    // loadState change.
                    @Override public final void onCacheLoaded(UserInfoList o) {
                        UserInfoList data = o;
                        UserInfo info = data != null && data.size() > 0 ? data.get(0) : null;
                        if (isSelf) {
                            userInfo = info;
                            selfInfo = info;
                        } else {
                            userInfo = info;
                        }
                        refreshHeader();
                    }

                    @Override public final void onFailure(int errorCode, Exception e) {
                        // The same error handling as the id branch.
                        loadState = 3;
                        refreshHeader();
                        if (e != null && e instanceof ApiException) {
                            if ((((ApiException) e).getCode()) == 1000) {
                                showToast(R.string.cloud_account_forbidden, -1);
                            } else {
                                showToast(R.string.cloud_server_error_exception,
                                        ((ApiException) e).getCode());
                            }
                        } else {
                            showToast(R.string.cloud_sns_network_exception, errorCode);
                        }
                    }
                }).start(this);
            }
        }
    }

    final void refreshHeader() {
        if (isViewAlive() && userInfo != null) {
            // Copies the user back into the fields, so after a name lookup userId becomes the real
            // uid and requestPage switches to querying by id.
            userId = userInfo.uid;
            userName = userInfo.nickname;
            userPhotoUrl = userInfo.avatar;
            if (headerEnabled) {
                // A null or empty nickname is shown as empty text.
                if (TextUtils.isEmpty(userName)) {
                    headerView.setUserName("");
                } else {
                    headerView.setUserName(userName);
                }

                headerView.setFollowingStatus(userInfo);
                headerView.setBlockingStatus(userInfo);
            }
            // Only a ProfileGridAdapter receives the user and columnWidth, and other adapters are
            // left alone.
            if (adapter != null && adapter.getInnerAdapter() != null) {
                if (adapter.getInnerAdapter() instanceof ProfileGridAdapter) {
                    ((ProfileGridAdapter) adapter.getInnerAdapter()).setUserInfo(userInfo,
                            columnWidth);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected final RecyclerView.LayoutManager createLayoutManager() {
        // Re-enables auto load, which onCreate switched off, once the grid is being built.
        setAutoLoad(true);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Full-span items, such as the header, get no offsets. Column 0 gets half of spacing
            // on its right and column 1 half on its left, and both get spacing below. For example,
            // spacing 12 leaves a 12 px gap between the two columns.
            @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) view
                        .getLayoutParams();
                outRect.set(0, 0, 0, 0);
                if (layoutParams.isFullSpan()) {
                    // 第一排为头部，没间距
                } else {
                    switch (layoutParams.getSpanIndex()) {
                        case 0:
                            outRect.set(0, 0, spacing / 2, spacing);
                            break;
                        case 1:
                            outRect.set(spacing / 2, 0, 0, spacing);
                            break;
                    }
                }
            }
        });
        // Two spans with vertical orientation.
        return new StaggeredGridLayoutManager(2, 1);
    }

    @Override
    protected final BaseTopicAdapter<PostList, PostItem> createAdapter() {
        // The adapter is given the header height computed in onAttach, which must already have
        // run.
        ProfileGridAdapter adapter = new ProfileGridAdapter(this, this);
        adapter.showHeader();
        adapter.setProfileMode(true);
        adapter.setHeaderHeight(headerHeight);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on the post count do nothing.
        if (v.getId() == R.id.post_layout) {
        } else if (v.getId() == R.id.following_layout) {
            // When KeyboardUtil.isAvailable fails, requireLogin(0) runs, and it opens a login
            // dialog only if nobody is logged in.
            if (!KeyboardUtil.isAvailable(getActivity())) {
                requireLogin(0);
            } else {
                Long.valueOf(1L);
                CloudConfig.getInstance();
                getActivity();
                Long.valueOf(1L);
                if (userInfo != null) {
                    FollowingFragment following = new FollowingFragment();
                    following.setShowFollowing(true);
                    // Another user's list is opened by id with the other-user flag set. The
                    // signed-in user's own list gets neither.
                    if (!isSelf) {
                        following.setUserId(userId);
                        following.setOtherUser(true);
                    }
                    addFragment(following, true);
                }
            }
        } else if (v.getId() == R.id.followed_layout) {
            if (!KeyboardUtil.isAvailable(getActivity())) {
                requireLogin(0);
            } else {
                Long.valueOf(1L);
                CloudConfig.getInstance();
                getActivity();
                Long.valueOf(1L);
                if (userInfo != null) {
                    FollowingFragment follower = new FollowingFragment();
                    // The same as the following branch, but setShowFollowing(false) opens the
                    // followers list.
                    follower.setShowFollowing(false);
                    if (!isSelf) {
                        follower.setUserId(userId);
                        follower.setOtherUser(true);
                    }
                    addFragment(follower, true);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Cancels a pending load-more and clears isLoading, so the reload is not blocked. The
        // spinner is posted to the view's queue, not set at once.
        cancelLoader();
        dismissToast();
        isLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override public final void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        requestProfile();
        // Always reloads both the profile and page 1, the latter with forceRefresh.
        requestPage(false).forceRefresh().start(this);
    }

    @Override
    protected final boolean checkLoadMore() {
        // requestPage sets isRefreshing for append requests too, so a second load-more cannot
        // start until the first one's callback clears it.
        if (noMore || isRefreshing) {
            return false;
        }
        // With nothing listed, page 1 is reloaded instead and false is returned.
        if (dataList == null || dataList.isEmpty()) {
            reloadFirstPage();
            return false;
        }
        isLoading = true;
        // Kept in loader so cancelLoader in onRefresh can stop it.
        loader = requestPage(true);
        loader.start(this);
        return true;
    }

    @Override
    protected final void onItemClick(PostItem item) {
        // The feed gets a copy, so its changes do not touch this grid's list. The position is
        // indexOf + 1, so the third post (index 2) is passed as 3, and an item not found gives 0.
        PostList copyData = new PostList();
        if (dataList != null) {
            copyData.addAll(dataList);
        }
        int pos = copyData.indexOf(item);
        TopicListFragment feed = new TopicListFragment();
        // pageIndex and noMore are passed so the feed can continue paging from where the grid
        // stopped.
        feed.setFeedData(userId, copyData, pos + 1, pageIndex, noMore, userName, source);
        addFragment(feed, true);
        // Reports a stats event for each opened post.
        StatsLogger.report((byte) 4);
    }

    @Override
    protected final int getLoadMoreSlop() {
        // Returns 10, the same as the page size.
        return 10;
    }

    @Override
    public final void onEvent(final ActionType type, final Object args) {
        super.onEvent(type, args);
        // A follow event redraws the follow and block state from userInfo without a new request.
        if (type == ActionType.Follow) {
            if (userInfo != null) {
                if (headerEnabled) {
                    headerView.setFollowingStatus(userInfo);
                    headerView.setBlockingStatus(userInfo);
                }
                if (adapter != null && adapter.getInnerAdapter() != null) {
                    if (adapter.getInnerAdapter() instanceof ProfileGridAdapter) {
                        ((ProfileGridAdapter) adapter.getInnerAdapter()).setUserInfo(userInfo,
                                columnWidth);
                    }
                }
            }
        }
    }

    @Override
    public final void showToast(int resId, int count) {
        // Shows nothing unless this page is visible to the user and attached to an activity.
        if (getUserVisibleHint() && getActivity() != null && isPageVisible()) {
            // A positive count is appended after a space, for example "text 503". Zero or -1 shows
            // the text alone.
            if (count > 0) {
                getToast().show(getActivity().getString(resId) + " " + count);
            } else {
                getToast().show(getActivity().getString(resId));
            }
        }
    }
    /** Stops a fling of the grid. */
    private void resetAdapterLayout() {
        recyclerView.stopScroll();
    }

    /** The load-more footer shows the end of the list when there is no more. */
    private void resetLoadMoreView() {
        recyclerView.setNoMore(noMore);
    }

    /** After the first load, an empty list shows the tip. */
    private void checkEmptyState() {
        showTip(loadedOnce && !hasData(dataList));
    }

    /** The screen can't be shown (no signed-in user): it closes. */
    private void finishWithError() {
        close();
    }

    /** A forbidden account's profile closes. */
    final void onForbidden() {
        close();
    }

    private void requireLogin(final int action) {
        // Does nothing when a user is already logged in. A successful login redraws the grid, and
        // a cancelled one changes nothing.
        if (!KeyboardUtil.isLoggedIn(getActivity())) {
            NormalLoginDialogFragment.show(getActivity(), new LoginCallback() {
                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginSuccess() {
                    adapter.notifyDataSetChanged();
                }
            }, "OtherProfileFragment", 0, action);
        }
    }


}
