/*
 * Turns follow and unfollow clicks into server requests, with the login dialog first when no
 * account is signed in. A click listener holds the helper and the user, and for follows also the
 * state and the button. Its click calls sendFollowRequest or sendUnfollowRequest, and each of
 * these asks loginFirst whether it may go on. A follow goes through the FollowButton, which is
 * first handed a listener for the follow limit. An unfollow updates SyncManager and then calls
 * PostApi. The nested classes are static and reach the screen through the helper they hold.
 */
package com.gallevio.cloudlib.sns.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.widget.FollowButton;
import com.gallevio.cloudlib.widget.FollowLimitListener;

/**
 * Follow and unfollow from a screen's follow buttons: without a login the login dialog comes
 * first (FollowLoginCallback/UnfollowLoginCallback), with one the request goes out; a follow
 * refused at the follow limit shows FollowLimitDialogListener's dialog. Its listeners are the
 * static nested classes below, each holding the helper it works for.
 */
public class FollowLoginHelper {
    /**
     * The screen the dialogs open over; when it is null, neither the login dialog nor the limit
     * dialog is shown.
     */
    final Fragment fragment;
    /**
     * Passed to the login dialog as the page the login is reported from.
     */
    private final String pageName;

    public FollowLoginHelper(Fragment fragment, String pageName) {
        this.fragment = fragment;
        this.pageName = pageName;
    }

    /**
     * Returns false when an account is signed in, so the caller sends its request. Otherwise it
     * opens the login dialog with callback and returns true, so the caller stops. It returns true
     * even when there is no activity and no dialog could open.
     */
    private boolean loginFirst(LoginCallback callback) {
        if (KeyboardUtil.isLoggedIn(AppContext.getContext())) {
            return false;
        }
        FragmentActivity activity = fragment != null ? fragment.getActivity() : null;
        if (activity != null) {
            NormalLoginDialogFragment.show(activity, callback, pageName, 3);
        }
        return true;
    }

    static void sendFollowRequest(FollowLoginHelper helper, UserTag userTag, FollowButton followButton) {
        // The login check runs first, so a signed-out user sees the login dialog even when the tag
        // carries no user. A null or non-UserInfo user (instanceof is false for null) ends the
        // follow without a request.
        if (helper.loginFirst(new FollowLoginCallback(helper)) || !(userTag.userInfo instanceof UserInfo)) {
            return;
        }
        UserInfo info = (UserInfo) userTag.userInfo;
        // Set before followUser, so that a refusal of this very follow at the limit reaches the
        // dialog listener.
        followButton.setBtnActionListener(new FollowLimitDialogListener(helper));
        followButton.followUser(info, info.uid);
    }

    static void sendUnfollowRequest(FollowLoginHelper helper, UserInfo userInfo) {
        if (helper.loginFirst(new UnfollowLoginCallback(helper))) {
            return;
        }
        // The token and the caller's own uid come from the saved profile; with no profile or no
        // self user, nothing is sent.
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        if (profile == null || profile.selfInfo == null) {
            return;
        }
        // Local follow state is changed before the request goes out, and the request has a null
        // callback, so its outcome does not come back here.
        SyncManager.getInstance().unfollow(userInfo, profile);
        PostApi.unfollow(profile.token, profile.selfInfo.uid, userInfo.uid, null).execute(AppContext.getContext());
    }

    static final class FollowClickListener implements View.OnClickListener
    {
        FollowClickListener(FollowLoginHelper helper, UserInfo userInfo, FollowState followState, FollowButton followButton)
        {
            this.helper = helper;
            this.userInfo = userInfo;
            this.followState = followState;
            this.followButton = followButton;
        }

        @Override
        public final void onClick(View v)
        {
            // A fresh UserTag on every click pairs the user with the follow state captured when
            // the listener was built.
            UserTag userTag = new UserTag(userInfo, followState);
            FollowLoginHelper.sendFollowRequest(helper, userTag, followButton);
        }

        final UserInfo userInfo;
        final FollowState followState;
        final FollowButton followButton;
        final FollowLoginHelper helper;
    }

    static final class UnfollowClickListener implements View.OnClickListener
    {
        UnfollowClickListener(FollowLoginHelper helper, UserInfo userInfo)
        {
            this.helper = helper;
            this.userInfo = userInfo;
        }

        @Override
        public final void onClick(View v)
        {
            // Every click goes through the same login check as a follow, but with the unfollow
            // login callback.
            FollowLoginHelper.sendUnfollowRequest(helper, userInfo);
        }

        final UserInfo userInfo;
        final FollowLoginHelper helper;
    }

    static final class FollowLoginCallback implements LoginCallback
    {
        FollowLoginCallback(FollowLoginHelper helper)
        {
            this.helper = helper;
        }

        @Override
        public final void onLoginSuccess()
        {
            if (helper.fragment != null)
            {
                MainBaseFragment mainFragment = (MainBaseFragment)helper.fragment;
            }
        }

        @Override
        public final void onLoginCancel() { }
        final FollowLoginHelper helper;
    }

    static final class UnfollowLoginCallback implements LoginCallback
    {
        UnfollowLoginCallback(FollowLoginHelper helper)
        {
            this.helper = helper;
        }

        @Override
        public final void onLoginSuccess()
        {
            if (helper.fragment != null)
            {
                MainBaseFragment mainFragment = (MainBaseFragment)helper.fragment;
            }
        }

        @Override
        public final void onLoginCancel() {}

        final FollowLoginHelper helper;
    }

    static final class FollowLimitDialogListener implements FollowLimitListener
    {
        FollowLimitDialogListener(FollowLoginHelper helper)
        {
            this.helper = helper;
        }

        @Override
        public final void onFollowLimitReached()
        {
            // With no screen there is nothing to show the dialog over, so the limit is not
            // reported.
            if (helper.fragment != null)
            {
                final CommentDialog dialog = new CommentDialog(new CommentActionCallback()
                {
                    @Override
                    public final void onConfirm()
                    {
                        // The confirm step checks the screen again, because it runs later, after
                        // the dialog was shown. It needs a MainBaseFragment, since addFragment is
                        // called on that type.
                        if (helper.fragment != null && helper.fragment instanceof MainBaseFragment)
                        {
                            // Here the manager is taken from the user context, while the send
                            // methods use AppContext.getContext().
                            ProfileManager manager = ProfileManager.getInstance(AppContext.getUserContext());
                            ProfileInfo profileInfo = manager.getProfileInfo();
                            // The following list opens when there is a saved profile that has its
                            // own user.
                            if (profileInfo != null && profileInfo.selfInfo != null)
                            {
                                FollowingFragment followingFragment = new FollowingFragment();
                                followingFragment.setFromLogin(true);
                                MainBaseFragment mainFragment = (MainBaseFragment)helper.fragment;
                                mainFragment.addFragment(followingFragment, true);
                            }
                        }
                    }

                    @Override
                    public final void onCancel()
                    {
                    }

                });
                dialog.show(helper.fragment.getContext(), R.string.follow_max_title, R.string.follow_max_sub, R.string.follow_max_ok, R.string.follow_max_check);
            }
        }
        final FollowLoginHelper helper;
    }
}
