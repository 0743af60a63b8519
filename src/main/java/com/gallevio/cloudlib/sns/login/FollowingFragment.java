/*
 * Shows a pull-to-refresh list of users fetched with PostApi.getFollowList, either in following
 * mode or followers mode. The setters only take effect when called before the view exists, because
 * createTitleBar and onCreateView read them then. onCreateView starts the refresh spinner and the
 * first load. load picks the uid, fills the adapter on success, and stops the spinner in
 * onComplete.
 */
package com.gallevio.cloudlib.sns.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;

/**
 * The users someone follows (following mode, the default) or their followers: the signed-in
 * user's, or userId's for another user. Each row (UserListAdapter) has its follow button.
 */
public class FollowingFragment extends MainBaseFragment {
    /**
     * Decides both the title and which list is requested; true asks for the following list.
     */
    private boolean following = true;
    private boolean otherUser;
    private long userId;
    private boolean fromLogin;
    private boolean titleBarEnabled = true;
    UserListAdapter adapter;
    SwipeRefreshLayout2 swipeRefresh;

    public void setFollowingMode(boolean following) {
        this.following = following;
    }

    /**
     * Same effect as setFollowingMode.
     */
    public void setShowFollowing(boolean following) {
        setFollowingMode(following);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOtherUser(boolean otherUser) {
        this.otherUser = otherUser;
    }

    /** Opened for a follow refused at the follow limit, to unfollow some. */
    public void setFromLogin(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    public void setTitleBarEnabled(boolean enabled) {
        titleBarEnabled = enabled;
    }

    @Override
    public View createTitleBar(Context context) {
        // With the title bar turned off, no title bar view is created.
        if (!titleBarEnabled) {
            return null;
        }
        titleBar = new TitleBarView(context);
        titleBar.setBackClickListener(backClickListener);
        titleBar.setTitle(following ? R.string.following : R.string.cloud_followers, false);
        return titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_like_persion, container, false);
        swipeRefresh = (SwipeRefreshLayout2) view.findViewById(R.id.swipe_container);
        ((ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams()).topMargin = getTitleBarHeight();
        setupRefreshLayout(swipeRefresh, false, false);
        // The source name given to the adapter is "FollowLimit" when the screen was opened from a
        // refused follow, and "FollowList" otherwise.
        adapter = new UserListAdapter(this, fromLogin ? "FollowLimit" : "FollowList");
        ((ListView) view.findViewById(R.id.post_like_list)).setAdapter(adapter);
        swipeRefresh.setRefreshing(true);
        load();
        return view;
    }

    void load() {
        long uid = userId;
        // For the signed-in user's own list, the uid comes from the saved profile. With no profile
        // or self info loaded, the uid is 0 and the request is still sent.
        if (!otherUser) {
            ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
            uid = profile != null && profile.selfInfo != null ? profile.selfInfo.uid : 0;
        }
        PostApi.getFollowList(uid, following, new ApiCallback<UserInfoList>() {
            @Override
            public void onSuccess(UserInfoList users) {
                adapter.setData(users);
            }

            @Override
            public void onComplete() {
                // Ends the spinner that onCreateView turned on before the first load.
                swipeRefresh.setRefreshing(false);
            }
        }).submit(this);
    }
}
