/*
 * Receives the result of an unblock request. Success hides the block button, shows the follow
 * button and rebinds the option menu; failure keeps the block button, stops its spinner, rebinds
 * the menu and shows a toast chosen from the error.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.widget.BlockActionCallback;

final class UnblockCallback implements BlockActionCallback {
    final UserInfo userInfo;
    final OtherUserTitleView titleView;

    UnblockCallback(OtherUserTitleView userTitleView, UserInfo userInfo) {
        this.titleView = userTitleView;
        this.userInfo = userInfo;
    }

    @Override
    public final void onSuccess(UserInfo userInfo, long uid, boolean isFollowing, boolean isBlock) {
        titleView.blockButton.setVisibility(View.GONE);
        titleView.followButton.setVisibility(View.VISIBLE);
        // Rebinding resolves the block state again so the menu offers blocking.
        titleView.bindOptionClick(userInfo);
    }

    @Override
    public final void onFailure(int i, Exception exception) {
        titleView.blockButton.setVisibility(View.VISIBLE);
        titleView.followButton.setVisibility(View.GONE);
        titleView.blockButton.hideLoading();
        // Uses the UserInfo given when the request started, since the failure callback gives none.
        titleView.bindOptionClick(userInfo);
        // Server errors show the unblock failure text; any other exception is reported as a
        // network problem.
        if (exception instanceof ApiException)
            ToastUtil.showText(titleView.context, titleView.context.getString(R.string.block_toast_unblockfailed));
        else
            ToastUtil.show(titleView.context, R.string.cloud_sns_network_exception);
    }
}
