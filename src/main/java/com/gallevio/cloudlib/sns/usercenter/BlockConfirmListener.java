/*
 * Runs when the plain block confirmation is accepted: it shows the block button in place of the
 * follow button and starts the block request.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;

final class BlockConfirmListener implements CommentActionCallback {
    final BlockConfirmDialog dialog;

    BlockConfirmListener(BlockConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onConfirm() {
        dialog.titleView.followButton.setVisibility(View.GONE);
        dialog.titleView.blockButton.setVisibility(View.VISIBLE);
        // Passes false where BlockAndReportConfirmListener passes true; BlockCallback restores the
        // buttons if the request fails.
        dialog.titleView.blockButton.blockUser(dialog.userInfo, dialog.userInfo.uid, false, new BlockCallback(dialog.titleView));

    }

    @Override
    public final void onCancel() {
    }
}
