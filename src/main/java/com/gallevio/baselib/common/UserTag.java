package com.gallevio.baselib.common;

import com.gallevio.baselib.sns.data.FollowState;

/** Tag of a follow button: the user it stands for and the follow state it was shown with. */
public class UserTag {
    public final Object userInfo;
    public final FollowState followState;

    public UserTag(Object userInfo, FollowState followState) {
        this.userInfo = userInfo;
        this.followState = followState;
    }
}
