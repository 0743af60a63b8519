/*
 * Handles a tap in one suggested-friend row, choosing by the clicked view's id between opening the
 * profile, hiding the card, asking to log in, following and unfollowing. Follow and unfollow
 * change the card item's state and then redraw the whole adapter.
 */
package com.gallevio.cloudlib.sns.topic;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alterel.common.utils.BackgroundThread;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.login.NormalLoginDialogFragment;

/**
 * Clicks on one row of the suggested-friends card: the avatar opens the user's profile, the add
 * icon follows and the ok icon unfollows (signed out, the login dialog comes first), the cancel
 * button hides the card.
 */
final class FollowClickListener implements View.OnClickListener {
    final FacebookSuggestFriendItemItem item;
    /**
     * Index of this row's user in item.friends.
     */
    final int position;

    FollowClickListener(FacebookSuggestFriendItemItem item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null list or a position past its end does nothing.
        if (item.friends == null || position >= item.friends.size()) {
            return;
        }
        UserInfo user = item.friends.get(position);
        int id = v.getId();
        if (id == R.id.image_head_1) {
            item.openProfile(user.uid, user.nickname, user.avatar);
        } else if (id == R.id.cancel_btn_bg) {
            FacebookSuggestFriendItemItem.hideCard(item);
        } else if (!KeyboardUtil.isLoggedIn(AppContext.getAppContext())) {
            if (item.fragment != null && item.fragment.getActivity() != null) {
                NormalLoginDialogFragment.show((FragmentActivity) item.fragment.getActivity(), null, "suggest_friend", 3);
            }
        } else if (id == R.id.add_icon) {
            // The follow report goes to a background thread, while the local follow and the redraw
            // happen at once without waiting for it.
            BackgroundThread.post(new FollowReportTask(this));
            FacebookSuggestFriendItemItem.followUser(item, user);
            item.getAdapter().notifyDataSetChanged();
        } else if (id == R.id.ok_icon) {
            FacebookSuggestFriendItemItem.unfollowUser(item, user);
            item.getAdapter().notifyDataSetChanged();
        }
    }
}
