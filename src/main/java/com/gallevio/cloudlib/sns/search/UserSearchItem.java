/*
 * Holds a user together with a keyword string; the constructor sets both, and both fields are
 * public and mutable.
 */
package com.gallevio.cloudlib.sns.search;

import com.gallevio.baselib.sns.data.UserInfo;

public final class UserSearchItem {

    public UserInfo user;
    public String keyword;

    public UserSearchItem(UserInfo user, String keyword) {
        this.user = user;
        this.keyword = keyword;
    }
}
