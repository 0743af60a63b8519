/*
 * Handles a tap on a row's block button in the blocked-user list. A tap is ignored while the
 * button is loading, and with no connected network a dialog is shown instead; otherwise the button
 * performs the block toggle and reports back through a callback. On success the matching row is
 * removed from the adapter's shared list and the adapter is notified; on failure a toast is shown.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.widget.BlockButton;
import com.gallevio.cloudlib.widget.BlockCallback;

final class BlockClickListener implements View.OnClickListener {
    private UserInfo mUserInfo;
    final  BlockedUserAdapter  mAdapter;
    int    mPosition;
    private BlockButton mButton;

    public BlockClickListener(BlockedUserAdapter adapter, BlockButton button, UserInfo userInfo, int position) {
        this.mAdapter = adapter;
        this.mButton = button;
        this.mUserInfo = userInfo;
        this.mPosition = position;
    }

    @Override
    public final void onClick(View v) {
        // 1. loading状态点了不理
        if (mButton.isLoading()) {
            return;
        }

        // 2. 网络没接通弹dialog
        if (!NetworkUtils.hasConnectedNetwork(AppContext.getAppContext())) {
            NetworkUtils.showNoNetworkDialogWithListener(AppContext.getContext(), null);
            return;
        }

        mButton.onBlockClick(this.mUserInfo, this.mUserInfo.uid, new BlockCallback() {
            @Override
            public final void onSuccess(UserInfo user, long toUid, boolean isBlock, boolean undo) {
                // After removing the row, the range change rebinds the rows that follow, so their
                // listeners pick up the shifted positions.
                // The list holds BlockedUserInfo entries, so the row is found by the user's uid.
                int position = -1;
                for (int i = 0; i < mAdapter.mUsers.size(); i++) {
                    if (mAdapter.mUsers.get(i) != null
                            && String.valueOf(mUserInfo.uid).equals(mAdapter.mUsers.get(i).getUid())) {
                        position = i;
                        break;
                    }
                }
                // If no entry has this uid, the list and the adapter are left untouched.
                if (position < 0) {
                    return;
                }
                // The entry is removed before notifying so the RecyclerView reads the new size;
                // with 5 users and a match at index 1, the list drops to 4, row 1 is removed, and
                // a change is raised from index 1 with count 4.
                mAdapter.mUsers.remove(position);
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(position, mAdapter.mUsers.size());
            }

            @Override
            public final void onFailure(int code, Exception e) {
                // Only API error code 1800 gets the unblock-failed toast; every other failure,
                // network errors included, shows the generic network-exception toast.
                if (e instanceof ApiException && ((ApiException) e).getErrorCode() == 1800) {
                    ToastUtil.show(AppContext.getContext(), R.string.block_toast_unblockfailed);
                } else {
                    ToastUtil.show(AppContext.getContext(), R.string.cloud_sns_network_exception);
                }

                return;
            }
        });
    }
}
