/*
 * Completion handler for FollowButton.unfollowUser. Success keeps the local unfollow and shows the
 * follow label, while failure or cancel restores FOLLOW_YES in SyncManager and the following
 * label, and failure also shows a toast.
 */
package com.gallevio.cloudlib.widget;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.ApiException;

import org.json.JSONObject;

final class UnfollowCallback extends ApiCallback {
    final FollowButton button;
    final UserInfo info;
    final ProfileInfo profile;

    UnfollowCallback(FollowButton button, UserInfo info, final ProfileInfo profile){
        super();
        this.button = button;
        this.info = info;
        this.profile = profile;
    }

    @Override
    public final void onSuccess(final Object result) {
        JSONObject jsonObject = (JSONObject) result;
        button.hideLoading();
        // hideLoading first, then setSelected(false) redraws the follow label on the visible
        // button.
        button.setSelected(false);
    }

    @Override
    public final void onFailure(final int errCode, final Exception e) {
        // Rolls back the local unfollow before the button is set selected again.
        SyncManager.getInstance().setFollowState(info, profile, FollowState.FOLLOW_YES);
        button.hideLoading();
        button.setSelected(true);

        // A null or non-ApiException error gets the network toast; any ApiException, whatever its
        // code, gets the generic unfollow failure toast.
        if (e == null || !(e instanceof ApiException)) {
            ToastUtil.show(button.context, R.string.cloud_sns_network_exception);
        } else {
            ToastUtil.show(button.context, R.string.cloud_click_unfollow_failed);
        }
    }

    @Override
    public final void onCancel() {
        // Puts the button and the local sync state back to followed, as onFailure does.
        SyncManager.getInstance().setFollowState(info, profile, FollowState.FOLLOW_YES);
        button.hideLoading();
        button.setSelected(true);
    }

}
