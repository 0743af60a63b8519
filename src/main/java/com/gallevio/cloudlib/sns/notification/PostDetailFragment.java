/*
 * Shows a single post with all of its comments, taken from a post handed in through setPostData or
 * fetched by id. Every network load goes through one shared PostDetailCallback, which stores the
 * result in post and renders it. loadState is 1 during a first load and 2 during a refresh, and
 * the callback resets it to 0. Deletion is caught both by the PostDeleted event and by a
 * sync-state check when the fragment becomes visible, and either one closes the screen. onResume
 * replays a login, reply, retry or comment action left pending.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.ActionType;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.PostInfoSyncState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiRequest;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.basepost.PostBaseListFragment;
import com.gallevio.cloudlib.sns.basepost.PostListListener;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.LoginCallback;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

public class PostDetailFragment extends PostBaseListFragment implements PostListListener{

    /**
     * Sent with every detail request; -1 until setPostData supplies an id.
     */
    private long postId = -1;
    PostItem post;
    /**
     * Pending-action flags, replayed once by onResume and then cleared.
     */
    private boolean loginPending = false;
    private boolean replyPending = false;
    private boolean retryPending = false;
    private boolean highlightComment = false;
    private String pendingCommentId = "";
    private String pendingUserName = "";
    private String title;
    private final ApiCallback<PostItem> loadCallback;
    /**
     * Fallback shown by loadPosts when a refresh is attempted offline; nothing is shown while it
     * is null.
     */
    PostList cachedPosts = null;

    public PostDetailFragment(){
        // Built once and shared by loadPosts and onRefresh, so both paths end in the same success
        // and failure handling.
        loadCallback = new PostDetailCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to PostDeleted so that onEvent can close the screen.
        registerEvents(new ActionType[] { ActionType.PostDeleted });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the action that was waiting when the fragment went away
        if(post != null && (loginPending || replyPending || retryPending
            || !TextUtils.isEmpty(pendingCommentId) || !TextUtils.isEmpty(pendingUserName))) {

            boolean isConnected = KeyboardUtil.isNetworkAvailable(getActivity().getApplicationContext());

            // No network or a pending login takes precedence: the login dialog, which appears only
            // for a logged-out user, is shown and no other pending action runs.
            if(false == isConnected || loginPending){
                showLoginDialog(System.currentTimeMillis() , 13);
            } else {
                // Otherwise the first set flag wins, in this order: reply, retry, pending comment
                // id, pending user name; the last two both open the comments highlighted.
                if(replyPending) {
                    showComments(post , 13 , highlightComment);
                } else if(retryPending) {
                    if(null != post) {
                        onRefresh();
                    }
                } else if(!TextUtils.isEmpty(pendingCommentId)) {
                    showComments(post , 13 , true);
                } else if (!TextUtils.isEmpty(pendingUserName)) {
                    showComments(post , 13 , true);
                }
            }
            // All pending state is cleared whichever branch ran, so each action is replayed at
            // most once.
            loginPending = false;
            replyPending = false;
            highlightComment = false;
            retryPending = false;
            pendingCommentId = "";
            pendingUserName = "";
        }
    }

    @Override
    protected final void onViewCreated(View view, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onViewCreated(view, inflater, container, savedInstanceState);

        // A post passed in through setPostData is rendered at once without a request; otherwise a
        // first load starts.
        if(post != null) {
            PostList list = new PostList();
            list.add(post);
            super.applyFeedData(list , true ,false);
        } else {
            loadPosts(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Checked on becoming visible because onEvent ignores PostDeleted while the fragment
            // is hidden; a post that the sync state marks deleted closes the screen.
            if(post != null && null != post.postInfo && null != post.user) {
                final SyncManager syncManager = SyncManager.getInstance();
                if(PostInfoSyncState.isDeleted(FollowHelper.getPostState(syncManager.getUserState(post.user) , post.postInfo.id))) {
                    close();
                }
            }
        }
    }

    @Override
    protected final void loadPosts(boolean isRefresh){
        super.loadPosts(isRefresh);
        // Marks a first load in progress until PostDetailCallback resets it.
        loadState = 1;
        CloudConfig.ensureInitialized();

        if(isRefresh) {
            if(KeyboardUtil.isNetworkAvailable(getActivity())) {
                showLoading();
                profile = ProfileManager.getInstance(AppContext.getContext()).getProfile();
                // Fetched with the current profile's token and uid; the result arrives in
                // PostDetailCallback.
                PostApi.getPostDetail(profile.token , profile.selfInfo.uid , postId , loadCallback)
                        .execute(this);
            } else {
                // Offline, the cached list is shown if there is one, and loadState stays 1 because
                // no callback runs.
                if(null != cachedPosts) {
                    super.applyFeedData(cachedPosts , true , false);
                }
            }
        } else {
            // Non-refresh loads re-render the posts the base class already holds, as
            // PostDetailCallback requests after a failure with an empty list.
            super.applyFeedData(posts , true , false);
        }
    }

    @Override
    protected final void initOptions(){
        super.initOptions();
        // Single-post display: no paging, every comment shown, and a title bar built by
        // createTitleBar.
        singlePostMode = true;
        loadMoreEnabled = false;
        showAllComments = true;
        showTitleBar = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final View createTitleBar(Context context){
        TitleBarView view = new TitleBarView(context);
        view.setBackClickListener(this.backClickListener);
        view.setTitleName(title);
        return view;
    }

    @Override
    protected final void applyFeedData(PostList posts, boolean append, boolean removable){
        super.applyFeedData(posts , append , removable);
    }

    /**
     * Must be called before the view is created if the post is to show without a request, since
     * onViewCreated checks it.
     */
    public final void setPostData(final PostItem post , final long postId , final String title){
        this.postId = postId;
        this.post = post;
        this.title = title;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        if(KeyboardUtil.isNetworkAvailable(getActivity())) {
            // Marks a refresh in progress; the spinner and the adapter's loading state are turned
            // on before the request goes out.
            loadState = 2;
            if(false == refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

            if(adapter != null){
                adapter.setLoading(true);
            }

            profile = ProfileManager.getInstance(getActivity()).getProfile();
            selfInfo = profile.selfInfo;
            ApiRequest<PostItem> request = PostApi.getPostDetail(profile.token , profile.selfInfo.uid , postId , loadCallback);
            // Unlike loadPosts, the refresh request is marked with forceRefresh before it runs.
            request.forceRefresh();
            request.execute(this);
        }
        else {
            // Offline, the spinner is simply stopped, no request is made and loadState is left
            // unchanged.
            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public final void onEvent(ActionType actionType , Object object){
        if(ActionType.PostDeleted == actionType) {
            // Only a visible fragment closes here; a hidden one is caught later by
            // setUserVisibleHint.
            if(getUserVisibleHint()){
                close();
            }
        }
        else {
            super.onEvent(actionType, object);
        }
    }

    public final void showLoginDialog(final long postId, final int action){
        // Does nothing for a logged-in user; after a successful login the adapter redraws every
        // row.
        if(!KeyboardUtil.isLoggedIn(getActivity())){
            NormalLoginDialogFragment.showWithTimestamp(getActivity() , new LoginCallback() {
                @Override
                public final void onLoginCancel() {
                }

                @Override
                public final void onLoginSuccess() {
                    adapter.notifyDataSetChanged();
                }
            } , "PostDetailFragment", postId , 2 , action);

        }
    }

}
