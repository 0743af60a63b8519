/*
 * Acts on a pick from the option popup. Entry 1 starts an unblock request when the user is blocked
 * or opens the block confirmation dialog when not; entry 2 shares the user's profile and logs the
 * share.
 */
package com.gallevio.cloudlib.sns.usercenter;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.stats.StatsLogger;
import com.gallevio.baselib.view.OnMenuItemClickListener;
import com.gallevio.cloudlib.common.ShareUtils;

final class OptionMenuItemListener implements OnMenuItemClickListener {
    final boolean isBlocked;
    final UserInfo userInfo;
    final BlockState blockState;
    final OtherUserTitleView titleView;

    OptionMenuItemListener(OtherUserTitleView userTitleView, boolean isBlocked, UserInfo userInfo, BlockState blockState) {
        this.titleView = userTitleView;
        this.isBlocked = isBlocked;
        this.userInfo = userInfo;
        this.blockState = blockState;
    }

    @Override
    public final void onMenuItemSelected(int itemId, int position, int tag) {
        switch (itemId) {
            default:
                break;

            case 1:
                // While a block request is loading, an unblock pick does nothing.
                if (isBlocked) {
                    if (!titleView.blockButton.isLoading()) {
                        // The network check is skipped when the view's context field is null.
                        if (titleView.context != null && !NetworkUtils.hasConnectedNetwork(AppContext.getAppContext())) {
                            NetworkUtils.showNoNetworkDialogWithListener(titleView.context, null);
                        } else {
                            // Dropping the menu means the default option handler cannot reshow
                            // this menu with its old block label.
                            titleView.popupMenu = null;
                            titleView.blockButton.onBlockClick(userInfo, userInfo.uid, new UnblockCallback(titleView, userInfo));
                        }
                        break;
                    }
                } else if (blockState == BlockState.BLOCK_NO) {
                    // Uses the dialog built by setBlockingStatus, which must have run first; an
                    // unresolved block state matches neither branch and does nothing.
                    titleView.blockDialog.show();
                }
                break;

            case 2:
                // The false argument is passed to the sharing helper unchanged.
                ShareUtils.shareUserProfile(titleView.context, userInfo.uid, false);
                StatsLogger.reportProfileShare();
                break;
        }
    }
}
