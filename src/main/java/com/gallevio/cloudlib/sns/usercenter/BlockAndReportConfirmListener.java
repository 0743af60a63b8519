/*
 * Runs when the block-and-report confirmation is accepted: it shows the block button in place of
 * the follow button and starts the block request.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;

final class BlockAndReportConfirmListener implements CommentActionCallback {
    final BlockConfirmDialog dialog;

    BlockAndReportConfirmListener(BlockConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onConfirm() {
        dialog.titleView.followButton.setVisibility(View.GONE);
        dialog.titleView.blockButton.setVisibility(View.VISIBLE);
        // The true argument is the only difference from BlockConfirmListener; a failed request is
        // rolled back by BlockCallback.onFailure.
        dialog.titleView.blockButton.blockUser(dialog.userInfo, dialog.userInfo.uid, true, new BlockCallback(dialog.titleView));
    }

    @Override
    public final void onCancel() {
    }
}
