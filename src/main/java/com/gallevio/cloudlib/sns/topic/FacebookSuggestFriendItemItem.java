/*
 * Shows a horizontal card of suggested users in an HListView and handles following, unfollowing
 * and opening their profiles. bind must run first, because it stores the list, fragment and views
 * that the other methods read. Follow and unfollow set the new state in SyncManager before the
 * SnsApi request is sent, and the callback sets the old state again if the request fails or is
 * cancelled. toggleFollow flips the follow state in the bound list and redraws the adapter.
 */
package com.gallevio.cloudlib.sns.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.common.utils.BackgroundThread;
import com.alterel.common.utils.DimenUtils;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.stats.LoginStats;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.SnsApi;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;
import com.gallevio.cloudlib.sns.login.FollowingFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;

import comroidapp.baselib.util.DebugLogger;

public class FacebookSuggestFriendItemItem extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from the constructor; FollowCallback uses it to show its toast and the follow-limit
     * dialog.
     */
    Context context;
    /**
     * The users bound to the card; toggleFollow looks up rows here by uid.
     */
    BannerUserList friends;
    FollowClickListener followClickListener;
    protected HListView listView;
    FacebookSuggestFriendAdapter adapter;
    /**
     * Written by setPositionForReport on the calling thread and read by FollowEventReportTask on
     * the background thread.
     */
    int reportPosition;
    /**
     * Null until bind; openProfile, followUser and unfollowUser do nothing while it is null.
     */
    MainBaseFragment fragment;

    /**
     * Gap between the horizontal items, in dp; bind converts it to pixels with the context's
     * metrics.
     */
    private final int dividerWidthDp = 25;

    ImageView imageView;
    View tipView;

    public FacebookSuggestFriendItemItem(Context context) {
        super(context);
        this.context = context;
    }

    public FacebookSuggestFriendItemItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * All five references are stored before the empty check, so binding an empty list still
     * replaces the fragment and views but leaves the list view's old adapter in place.
     */
    public final void bind(final BannerUserList lists, MainBaseFragment fragment, final HListView listView, ImageView imageView, View tipView) {
        friends = lists;
        this.fragment = fragment;
        this.listView = listView;
        this.imageView = imageView;
        this.tipView = tipView;
        if (friends == null || friends.size() == 0) {
            return;
        }
        // One adapter is made per card and reused on later binds; it is set on whichever list view
        // was passed in.
        if (adapter == null) {
            adapter = new FacebookSuggestFriendAdapter(this);
        }
        this.listView.setAdapter(adapter);
        this.listView.setDividerWidth(DimenUtils.dp2px(getContext(), dividerWidthDp));
    }

    @Override
    public void onClick(final View v) {
    }

    public void setPositionForReport(final int position) {
        reportPosition = position;
    }

    /**
     * Opens nothing unless a fragment is bound and the user is logged in. When the uid is the
     * stored user's own, the own-profile screen opens with the stored nickname and avatar, and the
     * passed nick and avatar are ignored.
     */
    public final void openProfile(long uid, String nick, String avatar) {
        if (fragment != null && KeyboardUtil.isLoggedIn(AppContext.getAppContext())) {
            ProfileInfo profileInfo = ProfileManager.getInstance(AppContext.getAppContext()).getProfileInfo();

            if (profileInfo != null && profileInfo.selfInfo != null && profileInfo.selfInfo.uid == uid) {
                MyProfileFragment profileFragment = MyProfileFragment.newInstance(profileInfo.selfInfo.uid, profileInfo.selfInfo.nickname, profileInfo.selfInfo.avatar);
                profileFragment.setTitleBarEnabled(true);
                fragment.openFragment(profileFragment, true);
            } else {
                OtherProfileFragment profileFragment = OtherProfileFragment.newInstance(uid, nick, avatar);
                profileFragment.setHeaderEnabled(true);
                fragment.openFragment(profileFragment, true);
            }
        }
    }

    public final void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * Does nothing if the uid is not in the bound list or the preference flag is set. Only
     * FOLLOW_YES and FOLLOW_NO are flipped; any other state is left alone, but the adapter is
     * still redrawn.
     */
    public final void toggleFollow(long uid) {
        if (friends != null) {
            int position = -1;
            // The loop does not stop at a match, so with duplicate uids the last matching index is
            // the one flipped.
            for (int i = 0; i < friends.size(); i++) {
                if (uid == friends.get(i).uid) {
                    position = i;
                }
            }
            if (position != -1) {
                if (!AppPreferences.getInstance().getBoolean("fb_user_from_fb_suggest_card", false)) {
                    if (friends.get(position).followState == FollowState.FOLLOW_YES) {
                        friends.get(position).followState = FollowState.FOLLOW_NO;
                    } else if (friends.get(position).followState == FollowState.FOLLOW_NO) {
                        friends.get(position).followState = FollowState.FOLLOW_YES;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public final FacebookSuggestFriendAdapter getAdapter() {
        return adapter;
    }

    public HListView getHListView() {
        return listView;
    }

    /**
     * Marks the user as unfollowing before the request is sent; UnfollowCallback puts FOLLOW_YES back
     * on failure or cancel. Needs a logged-in profile, because profileInfo and selfInfo are
     * dereferenced here.
     */
    static void unfollowUser(FacebookSuggestFriendItemItem item, UserInfo userInfo) {
        if (item.fragment != null) {
            ProfileInfo profileInfo = ProfileManager.getInstance(AppContext.getAppContext()).getProfileInfo();
            // SyncManager and the request both get the same profileInfo, and the callback keeps it
            // too, so a failure reverts the same record that was changed here.
            SyncManager.getInstance().unfollow(userInfo, profileInfo);
            SnsApi.unfollow(profileInfo.token, profileInfo.selfInfo.uid, userInfo.uid, new UnfollowCallback(item, userInfo, profileInfo))
                    .execute(item.fragment.getActivity());
        }
    }

    /**
     * The view's tag keeps the URL being shown. A null URL clears both tag and image and hides the
     * view. Glide loads the image as a bitmap, caches the source data on disk and shows the
     * default avatar until it arrives.
     */
    static void loadAvatar(FacebookSuggestFriendItemItem item, String url, CircleImageView view) {
        if (url != null) {
            view.setTag(url);
            MainBaseFragment.setViewVisibility(view, View.VISIBLE);
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(url).asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate()
                    .placeholder(R.drawable.cloudlib_default_avatar).into(view);
        } else {
            view.setTag("");
            view.setImageDrawable(null);
            if (view instanceof CircleImageView) {
                MainBaseFragment.setViewVisibility(view, View.GONE);
            }
        }
    }

    /**
     * The stats report runs off the UI thread. The state is marked as following before the
     * request, and FollowCallback sets FOLLOW_NO again on failure or cancel.
     */
    static void followUser(FacebookSuggestFriendItemItem item, UserInfo userInfo) {
        if (item.fragment != null) {
            // The report is posted before the request, so it is sent even when the follow then
            // fails.
            BackgroundThread.post(new FollowEventReportTask(item));
            ProfileInfo profileInfo = ProfileManager.getInstance(AppContext.getAppContext()).getProfileInfo();
            SyncManager.getInstance().follow(userInfo, profileInfo);
            SnsApi.follow(profileInfo.token, profileInfo.selfInfo.uid, userInfo.uid, new FollowCallback(item, userInfo, profileInfo))
                    .execute(item.fragment.getActivity());
        }
    }

    static void hideCard(FacebookSuggestFriendItemItem item) {
        item.setVisibility(View.GONE);
        if (item.tipView != null) {
            item.tipView.setVisibility(View.GONE);
        }
    }

    static final class FollowEventReportTask implements Runnable {
        final FacebookSuggestFriendItemItem item;

        FollowEventReportTask(FacebookSuggestFriendItemItem item) {
            this.item = item;
        }

        @Override
        public final void run() {
            // eventType is a static field read when the stats object is built, so it is set on
            // each run before construction.
            LoginStats.eventType = 4;
            new LoginStats((byte) 3, item.reportPosition).report();
        }
    }

    static final class FollowCallback extends ApiCallback {
        final UserInfo userInfo;
        final ProfileInfo profileInfo;
        final FacebookSuggestFriendItemItem item;

        FollowCallback(FacebookSuggestFriendItemItem item, UserInfo userInfo, ProfileInfo profileInfo) {
            this.item = item;
            this.userInfo = userInfo;
            this.profileInfo = profileInfo;
        }

        @Override
        public final void onSuccess(Object result) {
            DebugLogger.log("follow success");
        }

        @Override
        public final void onFailure(int statusCode, Exception e) {
            // The state is reverted before the error is checked, so it happens for every failure.
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_NO);

            // Only an ApiException with a bound fragment gets a dialog or toast and a redraw; any
            // other failure only reverts the SyncManager state.
            if (e != null && e instanceof ApiException && item.fragment != null) {
                // follow limit reached: offer to open the following list
                if (((ApiException)e).getErrorCode() == 50005) {
                    CommentDialog commentDialog = new CommentDialog(new FollowLimitDialogCallback(this));
                    commentDialog.show(item.context, R.string.follow_max_title, R.string.follow_max_sub, R.string.follow_max_ok, R.string.follow_max_check);
                } else {
                    ToastUtil.show(item.context,R.string.cloud_click_follow_failed);
                }
                item.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onCancel() {
            // A cancel reverts silently: no toast and no adapter redraw.
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_NO);
        }
    }

    /**
     * Actions for the follow-limit dialog shown by FollowCallback: confirm only closes it, and check opens the
     * following list.
     */
    static final class FollowLimitDialogCallback implements CommentActionCallback {
        /**
         * Kept only to reach the card, and through it the fragment, when the user chooses check.
         */
        final FollowCallback callback;

        FollowLimitDialogCallback(FollowCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onConfirm() {
        }

        /**
         * Opens the following list only while a profile with self info is stored. FollowCallback
         * shows this dialog only when the card's fragment was non-null, and this method relies on
         * that fragment.
         */
        @Override
        public final void onCheck() {
            ProfileInfo profileInfo = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
            if (profileInfo != null && profileInfo.selfInfo != null) {
                FollowingFragment fragment = new FollowingFragment();
                fragment.setTitleBarEnabled(true);
                callback.item.fragment.openFragment(fragment, true);
            }
        }
    }

    static final class UnfollowCallback extends ApiCallback {
        final UserInfo userInfo;
        final ProfileInfo profileInfo;
        final FacebookSuggestFriendItemItem item;

        UnfollowCallback(FacebookSuggestFriendItemItem item, UserInfo userInfo, ProfileInfo profileInfo) {
            this.item = item;
            this.userInfo = userInfo;
            this.profileInfo = profileInfo;
        }

        @Override
        public final void onSuccess(Object result) {
            DebugLogger.log("unfollow success");
        }

        @Override
        public final void onFailure(int statusCode, Exception e) {
            // Unfollow failures only revert the SyncManager state; unlike following, no toast or
            // redraw follows.
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_YES);
        }

        @Override
        public final void onCancel() {
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_YES);
        }
    }
}
