/*
 * Handles taps on the follow button. It ignores taps while a follow request is loading, asks for a
 * network if none is connected, follows the user when logged in, and otherwise opens the login
 * dialog.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

final class FollowButtonClickListener implements android.view.View.OnClickListener {
    final UserInfo userInfo;
    final OtherUserTitleView titleView;

    FollowButtonClickListener(OtherUserTitleView userTitleView, UserInfo userInfo) {
        this.titleView = userTitleView;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(View view) {
        if (!titleView.followButton.isLoading()) {
            // When the context field is null the network check is skipped and the follow or login
            // branch runs instead.
            if (titleView.context != null && !NetworkUtils.hasConnectedNetwork(AppContext.getAppContext())) {
                NetworkUtils.showNoNetworkDialogWithListener(titleView.context, null);
            } else if (KeyboardUtil.isLoggedIn(titleView.context)) {
                titleView.followButton.followUser(userInfo, userInfo.uid);
            } else {
                // Uses the View's own context, which is set even when the context field is not,
                // because the login dialog needs a FragmentActivity.
                Context context = titleView.getContext();
                if (context instanceof FragmentActivity)
                    NormalLoginDialogFragment.show((FragmentActivity)context, new NoOpLoginListener(titleView), "OtherUserTitleView", 0, 3);
            }
            // With any other context type no login prompt appears and the tap does nothing.
            return;
        }
    }
}
