/*
 * Handles taps on the block button, which is only shown while the viewed user is blocked. A tap
 * starts an unblock request unless one is already running or the device has no network.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;

final class BlockButtonClickListener implements android.view.View.OnClickListener {
    final UserInfo userInfo;
    final OtherUserTitleView titleView;

    BlockButtonClickListener(OtherUserTitleView userTitleView, UserInfo userInfo) {
        this.titleView = userTitleView;
        this.userInfo = userInfo;
    }

    @Override
    public final void onClick(View view) {
        // The state is resolved again on each tap, so a button left from an older state does
        // nothing once the user is no longer BLOCK_YES.
        BlockState state = FollowHelper.resolveBlockState(SyncManager.getInstance().getUserState(userInfo), userInfo.blockState);
        if(state == BlockState.BLOCK_YES){
            if (!titleView.blockButton.isLoading()) {
                // The network check is skipped when the view's context field is null, and the
                // request then goes ahead.
                if (titleView.context != null && !NetworkUtils.hasConnectedNetwork(AppContext.getAppContext())) {
                    NetworkUtils.showNoNetworkDialogWithListener(titleView.context, null);
                } else {
                    // Drops the menu built for the old block state; OptionButtonClickListener
                    // shows a menu only when popupMenu is non-null.
                    titleView.popupMenu = null;
                    titleView.blockButton.onBlockClick(userInfo, userInfo.uid, new UnblockCallback(titleView, userInfo));
                }
                return;
            }
        }
    }
}
