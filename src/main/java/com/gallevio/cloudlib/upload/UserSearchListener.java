package com.gallevio.cloudlib.upload;

/** What a UserSearchFragment tells its screen. */
public interface UserSearchListener {

    /** A found user was tapped: the account name and the nickname to mention. */
    void onUserSelected(String accountName, String userFullName);

    void onSearchFinished(boolean hasResult);
}
