/*
 * Handles the result of an avatar upload made from the profile page. On success it writes the
 * returned avatar into the cached profile, saves it, passes it to the sync layer, and then sets it
 * on the fragment if the fragment is still reachable; without a cached profile it returns before
 * touching the fragment. On failure it passes a message chosen by exception type, together with
 * the error code, to the fragment's updateTitle. The fragment is held weakly, so UI steps are
 * skipped once it is gone.
 */
package com.gallevio.cloudlib.sns.usercenter;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.PageContent;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class MyProfileAvatarCallback extends ApiCallback
{
    private WeakReference<MyProfileFragment> mFragmentRef;
    /**
     * Filled from the fragment's cropPath at construction and handed to changeAvatar as its third
     * argument.
     */
    String mUid;

    @Override
    public final void onSuccess(Object data) {
        UserInfo selfInfo = (UserInfo) data;
        ProfileManager pm = ProfileManager.getInstance(AppContext.getAppContext());
        ProfileInfo profile = pm.getProfileInfo();
        // A missing profile or selfInfo ends the method here, so in that case the fragment's
        // selfInfo is not updated either.
        if (profile == null || profile.selfInfo == null)
        {
            return;
        }
        profile.selfInfo.avatar = selfInfo.avatar;
        pm.saveProfileInfo(profile);
        // sync the new avatar
        SyncManager.getInstance().changeAvatar(profile, selfInfo.avatar, mUid);
        MyProfileFragment fragment = mFragmentRef.get();
        if (fragment != null)
        {
            fragment.selfInfo.avatar = selfInfo.avatar;
            if (fragment.pageContent != null)
            {
                PageContent pageContent = fragment.pageContent;
            }
        }
    }

    public MyProfileAvatarCallback(MyProfileFragment fragment)
    {
        mFragmentRef = new WeakReference<MyProfileFragment>(fragment);
        mUid = fragment.cropPath;
    }

    @Override
    public final void onFailure(int code, Exception e) {
        MyProfileFragment fragment = mFragmentRef.get();
        if (fragment != null)
        {
            // ApiException and the fallback both map to the unknown-error string; only IOException
            // gets the network-unavailable message.
            if (e instanceof ApiException)
            {
                fragment.updateTitle(R.string.cloud_unknown_error, code);
            }
            else if ( e instanceof IOException)
            {
                fragment.updateTitle(R.string.base_network_unavailable, code);
            }
            else
            {
                fragment.updateTitle(R.string.cloud_unknown_error, code);
            }
            if (fragment.pageContent != null)
            {
                PageContent pageContent = fragment.pageContent;
            }
        }
    }
}
