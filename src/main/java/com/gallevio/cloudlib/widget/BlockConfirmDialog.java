package com.gallevio.cloudlib.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;

/**
 * Asks before a BlockButton unblocks a user it shows as blocked; the positive button unblocks,
 * reporting to the button's listener.
 */
final class BlockConfirmDialog {
    private final AlertDialog dialog;

    BlockConfirmDialog(BlockButton button, Context context, UserInfo info, long uid, BlockActionCallback listener) {
        String name = info.nickname == null ? "" : info.nickname;
        dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.block_unblock_confirm, name))
                .setPositiveButton(R.string.block_profile_unblock, (d, which) -> button.unblockUser(info, uid, listener))
                .setNegativeButton(R.string.base_cancel, null)
                .create();
    }

    void show() {
        dialog.show();
    }
}
