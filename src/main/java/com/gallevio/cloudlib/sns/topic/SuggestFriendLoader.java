/*
 * Fetches the suggested friends and passes the answer to a SuggestFriendCallback; each load call
 * sends one request.
 */
package com.gallevio.cloudlib.sns.topic;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.BannerUserList;

/** Loads the friends suggested to the signed-in user, or to a guest, from the server. */
public final class SuggestFriendLoader {
    public void load(final SuggestFriendCallback callback) {
        // Signed out, or signed in with no stored profile, the request carries a null token.
        ProfileInfo me = KeyboardUtil.isLoggedIn(AppContext.getContext())
                ? ProfileManager.getInstance(AppContext.getContext()).getProfileInfo() : null;
        // Success and failure pass straight through; the failure's status code and exception are
        // not handed on.
        PostApi.getSuggestedFriends(me != null ? me.token : null, me != null ? me.selfInfo.uid : null,
                new ApiCallback<BannerUserList>() {
                    @Override
                    public void onSuccess(BannerUserList result) {
                        callback.onLoaded(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Exception exception) {
                        callback.onFailed();
                    }
                }).execute();
    }
}
