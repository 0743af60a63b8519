package com.gallevio.cloudlib.widget;

/** Told when the server refuses a follow because the user reached the follow limit. */
public interface FollowLimitListener {
    void onFollowLimitReached();
}
