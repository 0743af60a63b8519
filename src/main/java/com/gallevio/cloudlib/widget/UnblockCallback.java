/*
 * Completion handler for BlockButton.unblockUser: it holds the button, listener, user, uid and
 * profile for the pending unblock, and on the reply either keeps the local unblocked state or
 * restores it, then redraws the button.
 */
package com.gallevio.cloudlib.widget;

import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;

final class UnblockCallback implements SnsCallback {
    final BlockButton button;
    final BlockActionCallback listener;
    final UserInfo info;
    final long uid;
    final ProfileInfo profile;

    UnblockCallback(BlockButton button, BlockActionCallback listener, UserInfo info, long uid,
                    ProfileInfo profile){
        this.button = button;
        this.listener = listener;
        this.info = info;
        this.uid = uid;
        this.profile = profile;
    }
    @Override
    public final <T> void onSuccess(final T response) {
        button.hideLoading();
        button.setSelected(false);
        if (listener != null) {
            // Nothing is read from the unblock response, so both follow flags are reported as
            // false.
            listener.onSuccess(info, uid, false, false);
        }
    }

    @Override
    public final void onError(final int errCode,final Exception e) {
        // Undoes the local unblock made by unblockUser, so the cache matches the button, which
        // returns to blocked.
        SyncManager.getInstance().setBlockState(info, profile, BlockState.BLOCK_YES);
        button.hideLoading();
        button.setSelected(true);
        if (listener != null) {
            listener.onFailure(errCode, e);
        }
    }

}
