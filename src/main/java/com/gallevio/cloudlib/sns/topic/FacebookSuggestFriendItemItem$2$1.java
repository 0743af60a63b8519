package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.FollowingFragment;

/**
 * Actions for the follow-limit dialog shown by $2: confirm only closes it, and check opens the
 * following list.
 */
final class FacebookSuggestFriendItemItem$2$1 implements CommentActionCallback {
        final FacebookSuggestFriendItemItem$2 callback;

        FacebookSuggestFriendItemItem$2$1(FacebookSuggestFriendItemItem$2 callback) {
            this.callback = callback;
        }

        @Override
        public final void onConfirm() {
        }

        /**
         * Opens the following list only while a profile with self info is stored. $2 shows this
         * dialog only when the card's fragment was non-null, and this method relies on that
         * fragment.
         */
        @Override
        public final void onCheck() {
            ProfileInfo profileInfo = ProfileManager.getInstance(AppContext.getContext()).getProfileInfo();
            if (profileInfo != null && profileInfo.selfInfo != null) {
                FollowingFragment fragment = new FollowingFragment();
                fragment.setTitleBarEnabled(true);
                callback.item.fragment.openFragment(fragment, true);
            }
        }
    }
