/*
 * Receives the result of a block request started from either confirmation listener. Success resets
 * the follow button's selection if allowed and rebinds the option menu to the new state. Failure
 * swaps the follow button back in and shows a toast chosen from the error.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.widget.BlockActionCallback;

final class BlockCallback implements BlockActionCallback {
    final OtherUserTitleView titleView;

    BlockCallback(OtherUserTitleView userTitleView) {
        this.titleView = userTitleView;
    }

    @Override
    public final void onSuccess(UserInfo userInfo, long uid, boolean canFollow, boolean isBlock) {
        if (canFollow) {
            titleView.followButton.setSelected(false);
        }
        // Rebinding is needed because OptionButtonMenuClickListener keeps the block state it was
        // built with.
        titleView.bindOptionClick(userInfo);
    }

    @Override
    public final void onFailure(int i, Exception exception) {
        titleView.blockButton.hideLoading();
        // Undoes the swap made by the confirm listeners before the request, so the follow button
        // is shown again.
        titleView.blockButton.setVisibility(View.GONE);
        titleView.followButton.setVisibility(View.VISIBLE);
        if (exception instanceof ApiException) {
            // Error code 1800 shows the block_toast_limit message; any other server code shows the
            // generic block failure.
            switch (((ApiException)exception).getErrorCode()) {
                case 1800:
                    ToastUtil.show(titleView.context, R.string.block_toast_limit);
                    break;
                default:
                    ToastUtil.show(titleView.context, R.string.block_toast_blockfailed);
                    break;
            }
        } else {
            // Any exception that is not an ApiException is reported as a network problem.
            ToastUtil.show(titleView.context, R.string.cloud_sns_network_exception);
            return;
        }
    }
}
