package com.gallevio.cloudlib.sns.topic;

import com.gallevio.cloudlib.sns.data.list.BannerUserList;

/** Hears the answer of a SuggestFriendLoader, on the main thread. */
public interface SuggestFriendCallback {
    void onLoaded(BannerUserList result);

    void onFailed();
}
