package com.gallevio.cloudlib.sns.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.widget.FollowButton;

/**
 * Follow and unfollow from a screen's follow buttons: without a login the login dialog comes
 * first (FollowLoginHelper$3/$4), with one the request goes out; a follow refused at the follow
 * limit shows FollowLoginHelper$5's dialog. Declares no anonymous classes of
 * its own: FollowLoginHelper$1..$5 are its listeners.
 */
public class FollowLoginHelper {
    final Fragment fragment;
    private final String pageName;

    public FollowLoginHelper(Fragment fragment, String pageName) {
        this.fragment = fragment;
        this.pageName = pageName;
    }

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
        if (helper.loginFirst(new FollowLoginHelper$3(helper)) || !(userTag.userInfo instanceof UserInfo)) {
            return;
        }
        UserInfo info = (UserInfo) userTag.userInfo;
        followButton.setBtnActionListener(new FollowLoginHelper$5(helper));
        followButton.followUser(info, info.uid);
    }

    static void sendUnfollowRequest(FollowLoginHelper helper, UserInfo userInfo) {
        if (helper.loginFirst(new FollowLoginHelper$4(helper))) {
            return;
        }
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
        if (profile == null || profile.selfInfo == null) {
            return;
        }
        SyncManager.getInstance().unfollow(userInfo, profile);
        PostApi.unfollow(profile.token, profile.selfInfo.uid, userInfo.uid, null).execute(AppContext.getContext());
    }
}
