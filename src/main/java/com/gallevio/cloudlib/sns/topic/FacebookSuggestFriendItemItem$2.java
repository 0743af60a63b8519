package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.common.ToastUtil;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import comroidapp.baselib.util.DebugLogger;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;

import org.json.JSONObject;

/**
 * Result handler for follow requests sent by followUser.
 */
final class FacebookSuggestFriendItemItem$2 extends ApiCallback {
        final UserInfo userInfo;
        final ProfileInfo profileInfo;
        final FacebookSuggestFriendItemItem item;

        FacebookSuggestFriendItemItem$2(FacebookSuggestFriendItemItem item, UserInfo userInfo, ProfileInfo profileInfo) {
            this.item = item;
            this.userInfo = userInfo;
            this.profileInfo = profileInfo;
        }

        @Override
        public final void onSuccess(Object obj) {
            JSONObject obj2 = (JSONObject) obj;
            DebugLogger.log("follow success");
        }

        /**
         * Every failure first sets FOLLOW_NO, so the shared state does not claim a follow that did
         * not happen.
         */
        @Override
        public final void onFailure(int i, Exception e) {
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_NO);

            // A message and a redraw happen only for an ApiException while a fragment is bound;
            // other failures are rolled back without anything shown.
            if (e != null && e instanceof ApiException && item.fragment != null) {
                // follow limit reached: offer to open the following list
                if (((ApiException)e).getErrorCode() == 50005) {
                    CommentDialog commentDialog = new CommentDialog(new FacebookSuggestFriendItemItem$2$1(this));
                    commentDialog.show(item.context, R.string.follow_max_title, R.string.follow_max_sub, R.string.follow_max_ok, R.string.follow_max_check);
                } else {
                    ToastUtil.show(item.context,R.string.cloud_click_follow_failed);
                }
                // Redraws the card list after the rollback.
                item.adapter.notifyDataSetChanged();
            }
        }

        /**
         * A cancelled follow is rolled back like a failure, without a message.
         */
        @Override
        public final void onCancel() {
            SyncManager.getInstance().setFollowState(userInfo, profileInfo, FollowState.FOLLOW_NO);
        }
    }
