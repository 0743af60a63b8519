package com.gallevio.cloudlib.sns.login;

import com.gallevio.baselib.sns.data.UserInfo;

/** What happens to a row of a user list: the user tapped, followed or unfollowed (by uid). */
public interface UserActionListener {
    void onUserClicked(UserInfo user);

    void onFollow(String userid);

    void onUnfollow(String userid);
}
