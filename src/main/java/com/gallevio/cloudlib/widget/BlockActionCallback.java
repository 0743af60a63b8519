package com.gallevio.cloudlib.widget;

import com.gallevio.baselib.sns.data.UserInfo;

/** Told how a BlockButton's block or unblock request ended. */
public interface BlockActionCallback {
    /** isFollowing/isFollowedBy: the follows that remain after the request (both false on unblock). */
    void onSuccess(UserInfo info, long uid, boolean isFollowing, boolean isFollowedBy);

    void onFailure(int code, Exception e);
}
