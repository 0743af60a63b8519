/*
 * Lists the users who liked a post under a title bar, loaded through PostApi and grouped by follow
 * state and fans count. onCreateView builds the list and starts the first load, or reattaches an
 * adapter kept from an earlier view. loadLikes fills or replaces the adapter's data and then turns
 * off pull-to-refresh. A local login broadcast clears the list and reloads it; the receiver lives
 * from onCreate to onDestroy. Visibility, user clicks, follows and unfollows are reported through
 * ActionRequest with itemId.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.report.ActionRequest;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.UserInfoList;
import com.gallevio.cloudlib.sns.login.UserActionListener;
import com.gallevio.cloudlib.sns.login.UserListAdapter;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.modifiedrefresh.SwipeRefreshLayout2;
import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostLikePersonFragment extends MainBaseFragment
{
    @Override
    public final View createTitleBar(final Context context)
    {
        // The title bar gets the shared back listener and the like-list title.
        titleBar = new TitleBarView(context);
        titleBar.setBackClickListener(backClickListener);
        titleBar.setTitle(R.string.sn_like_list, false);
        return titleBar;
    }

    /**
     * Read by loadLikes for the request.
     */
    public int postId;
    /**
     * Sent with every ActionRequest this fragment reports.
     */
    public int itemId;
    UserListAdapter adapter = null;
    ListView listView = null;
    SwipeRefreshLayout2 swipeRefresh = null;
    /**
     * Each successful load replaces this list rather than adding to it.
     */
    List<UserInfo> users = new ArrayList<UserInfo>();

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("action_login_success".equals(intent.getAction())) {
                // Ignored before onCreateView has run, when there is no list to refill.
                if(null != users && null != adapter && null != swipeRefresh)
                {
                    // Empties the shown list at once so no old likers stay on screen during the
                    // reload, which shows the spinner.
                    users.clear();
                    adapter.notifyDataSetChanged();
                    loadLikes();
                    swipeRefresh.setRefreshing(true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.log("onCreate");

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_success");
        // Registered against the app context, so it stays active until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(loginReceiver, filter);
    }

    @Override
    protected final void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Reported each time the fragment becomes visible to the user, with code 1 and no user
            // id.
            new ActionRequest(itemId, 1, "").report();
        }
    }

    /**
     * Fetches the likers and orders them: users with FOLLOW_NO by fans count, then the current
     * user, then every other follow state by fans count. A failure is logged, stops the spinner
     * and leaves the list as it was.
     */
    public final void loadLikes() {
        PostApi.loadLikeUsers(postId, new ApiCallback<UserInfoList>() {
            @Override
            public final void onSuccess(UserInfoList result) {
                UserInfoList info = result;
                // Results that arrive once the fragment is no longer active are dropped, so the
                // views are left alone.
                if (isActive()) {
                    DebugLogger.log("post" + info.size());
                    List<UserInfo> users = null;
                    if(null != info && info.size() != 0)
                    {
                        UserInfo mySelf = null;
                        users = new ArrayList<UserInfo>();
                        List<UserInfo> themUp = new ArrayList<UserInfo>();
                        ProfileInfo profile = ProfileManager.getInstance(AppContext.getAppContext()).getProfileInfo();
                        // 分三组：self，users，themUp
                        for(UserInfo userInfo : info)
                        {
                            if(null == userInfo)
                            {
                                continue;
                            }
                            // The current user is matched by uid against the stored profile. With
                            // no profile, every user is grouped only by follow state.
                            if(null != profile && null != profile.selfInfo && profile.selfInfo.uid == userInfo.uid)
                            {
                                mySelf = userInfo;
                            }
                            else if(userInfo.followState == FollowState.FOLLOW_NO)
                            {
                                users.add(userInfo);
                            }
                            else
                            {
                                themUp.add(userInfo);
                            }

                        }
                        // Both groups sort by fans count, highest first. Collections.sort is
                        // stable, so equal counts keep the server's order.
                        Collections.sort(users, new Comparator<UserInfo>(){

                            @Override
                            public int compare(final UserInfo a, final UserInfo b) {
                                if(a.fansCount == b.fansCount)
                                    return 0;
                                else
                                    return a.fansCount > b.fansCount ? -1 : 1;
                            }});
                        Collections.sort(themUp, new Comparator<UserInfo>(){

                            @Override
                            public int compare(final UserInfo a, final UserInfo b) {
                                if(a.fansCount == b.fansCount) 
                                    return 0;
                                else
                                    return a.fansCount > b.fansCount ? -1 : 1;
                            }});

                        if(null != mySelf)
                        {
                            users.add(mySelf);
                        }
                        // 如果themUp不是空的，就直接追加到users

                        if(themUp.size() > 0)
                        {
                            users.addAll(themUp);
                        }

                    } else {
                        users = new ArrayList<UserInfo>();
                    }
                    // The field now points at the new list, and the receiver later clears this
                    // same list.
                    PostLikePersonFragment.this.users = users;
                    if (adapter != null) {
                        adapter.setData(PostLikePersonFragment.this.users);
                    } else {
                        adapter = new UserListAdapter(PostLikePersonFragment.this, PostLikePersonFragment.this.users, "PostLikePerson", false);
                    }
                    // Set on both paths, because an adapter created just above has no type yet.
                    adapter.setType(3);
                    listView.setAdapter(adapter);
                    // The pull gesture is off after a load; this fragment reloads only from
                    // onCreateView and the login broadcast.
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public final void onFailure(int responseCode, Exception ex) {
                DebugLogger.log("responseCode = " + responseCode);
                // Stops the spinner but keeps the list and adapter as they were.
                if (isActive() && swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }).submit(this);

    }

    @Override
    public android.view.View onCreateView(final android.view.LayoutInflater inflater,
        final android.view.ViewGroup container, final android.os.Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_post_like_persion, container, false);
        swipeRefresh = (SwipeRefreshLayout2) view.findViewById(R.id.swipe_container);
        // Moves the list down by the title bar's height so it starts below the bar.
        ViewGroup.MarginLayoutParams layoutParams =(ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();
        layoutParams.topMargin = getTitleBarHeight();
        setupRefreshLayout(swipeRefresh, false, false);
        listView = (ListView) view.findViewById(R.id.post_like_list);
        // A kept adapter means the likers are already loaded, so it is reattached without a new
        // request.
        if(null != adapter)
        {
            listView.setAdapter(adapter);
            swipeRefresh.setEnabled(false);
            swipeRefresh.setRefreshing(false);
        }
        else
        {
            swipeRefresh.setRefreshing(true);
            loadLikes();
            // onSuccess reuses whichever adapter exists when it runs. If the result arrives after
            // this line, the action listener set below stays attached to the loaded data.
            adapter = new UserListAdapter(this, PostLikePersonFragment.class.getSimpleName());
            adapter.setType(3);
            adapter.setUserActionListener(new UserActionListener() {

                @Override
                public final void onUserClicked(UserInfo user) {
                    // The nickname is sent as the user id, and null becomes an empty string.
                    String userid = user.nickname;
                    if (userid == null)
                        userid = "";
                    new ActionRequest(itemId, 2, userid).report();
                }

                @Override
                public final void onFollow(String userid) {
                    if (userid == null)
                        userid = "";
                    // Follows report code 4 with the given id, unfollows code 3, and a null id
                    // becomes an empty string.
                    new ActionRequest(itemId, 4, userid).report();
                }

                @Override
                public final void onUnfollow(String userid) {
                    if (userid == null)
                        userid = "";
                    new ActionRequest(itemId, 3, userid).report();
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroy() {
        DebugLogger.log("onDestroy");
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(loginReceiver);
    }
}
