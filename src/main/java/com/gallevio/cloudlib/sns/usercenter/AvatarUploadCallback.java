/*
 * Handles the result of an avatar upload started from the profile-edit dialog. On success it
 * copies the returned avatar into the cached profile, saves it and hands it to the sync layer with
 * the uid captured at construction, then updates the dialog if it still exists. On failure it
 * shows an error chosen by exception type. The dialog is held only weakly, so both paths skip the
 * UI work once it has been collected, and both hide its progress view.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class AvatarUploadCallback extends ApiCallback
{
	private WeakReference<EditProfileDialogFragment> mFragmentRef;
    /**
     * Copied from the dialog in the constructor, so the sync call still has a uid after the dialog
     * itself is gone.
     */
    String mUid;

    @Override
    public final void onSuccess(Object data) {
		// The cast assumes the success payload is a UserInfo; any other type throws
		// ClassCastException here, before anything is saved.
		UserInfo selfInfo = (UserInfo)data;
        ProfileManager pm = ProfileManager.getInstance(AppContext.getAppContext());
        ProfileInfo profile = pm.getProfileInfo();
        // With no cached profile, nothing is stored or synced, but the dialog is still updated.
        if (profile != null && profile.selfInfo != null)
        {
            profile.selfInfo.avatar = selfInfo.avatar;
            pm.saveProfileInfo(profile);
            // sync the new avatar
            SyncManager.getInstance().changeAvatar(profile, selfInfo.avatar, mUid);
        }
        EditProfileDialogFragment fragment = mFragmentRef.get();
        if (fragment != null)
        {
        	fragment.userInfo.avatar = selfInfo.avatar;
        	fragment.refreshView();
            if (fragment.progressView != null)
            {
            	fragment.progressView.setVisibility(View.GONE);
            }
        }
    }

    public AvatarUploadCallback(EditProfileDialogFragment fragment)
	{
        mFragmentRef = new WeakReference<EditProfileDialogFragment>(fragment);
        mUid = fragment.uid;
    }

    @Override
    public final void onFailure(int code, Exception e) {
    	EditProfileDialogFragment fragment = mFragmentRef.get();
    	if (fragment != null)
    	{
    		// ApiException and the fallback branch show the same message; only the IOException
    		// branch passes true as the second showError argument.
    		if (e instanceof ApiException)
            {
		        fragment.showError(R.string.cloud_unknown_error, false, false);
            }
            else if ( e instanceof IOException)
            {
            	fragment.showError(R.string.base_network_unavailable, true, false);
            }
		    else
		    {
		    	fragment.showError(R.string.cloud_unknown_error, false, false);
		    }

            if (fragment.progressView != null)
            {
            	fragment.progressView.setVisibility(View.GONE);
            }
    	}
    }
}
