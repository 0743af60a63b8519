package com.gallevio.cloudlib.sns.basepost;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;

/**
 * What a comment row asks of its screen (CommentListAdapter).
 */
interface CommentItemCallback {

    /** A user was tapped: info, or only the nickname of an @mention (info null). */
    void onUserClick(UserInfo info, String dbUserNickname);

    /** Sends a comment that failed again, under its temporary id. */
    void onResend(long commentTime, String content);

    void onTagClick(String value);

    /** Drops a comment that was never sent. */
    void onRemove(long id);

    void onSelectionChanged();

    boolean isOwnFeed();

    PostItem getFeed();
}
