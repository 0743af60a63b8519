/*
 * Handles the result of a nickname and gender update sent from the profile-edit dialog. Both
 * values are captured at construction; on success they are written into the cached profile, saved,
 * tracked as an event and passed to the sync layer, after which the dialog is dismissed if still
 * attached and told the save succeeded. On failure it shows an error keyed on the API error code
 * or exception type and hides the progress view. The dialog is held weakly, so UI work is skipped
 * once it is gone.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.text.TextUtils;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.ApiException;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class NicknameEditCallback extends ApiCallback
{
	private WeakReference<EditProfileDialogFragment> mFragmentRef;

    /**
     * These captured values, not the JSON payload, are what gets stored in the profile on success.
     */
    private String mNickname;
    private String mGender;
    
	@Override
	public final void onSuccess(final Object data) {
		JSONObject json = (JSONObject)data;
		ProfileManager pm = ProfileManager.getInstance(AppContext.getAppContext());
		ProfileInfo profile = pm.getProfileInfo();
		if (profile != null && profile.selfInfo != null)
        {
		profile.selfInfo.nickname = mNickname;
        profile.selfInfo.gender = mGender;
        pm.saveProfileInfo(profile);
		EventTracker.getInstance();
        EventTracker.track("edit_nickname_success", true);
        // sync the new profile
        SyncManager.getInstance().changeProfile(profile, mNickname, mGender);
        }
		EditProfileDialogFragment fragment = mFragmentRef.get();
		if (fragment != null)
		{
            // isAdded is tested first so getActivity is not null when isFinishing is called;
            // dismissAllowingStateLoss avoids an IllegalStateException if the dialog's state was
            // already saved.
            if (fragment.isAdded() && !fragment.getActivity().isFinishing())
            {
                fragment.dismissAllowingStateLoss();
            }
            // Runs whether or not the dismiss above was skipped.
            fragment.onSaveSucceeded();
			
            if (!fragment.isSelfProfile && fragment.nicknameInput!=null)
            {
	            String nickname = fragment.nicknameInput.getText().toString();
	            if (!TextUtils.isEmpty(nickname))
	            {
		            if (!nickname.equals(fragment.originalNickname))
		            {
		            	nickname.equals(EditProfileDialogFragment.checkNickname(fragment, fragment.originalNickname));
					}
	            }
            }
		}
	}

	public NicknameEditCallback(EditProfileDialogFragment fragment, String nickname, String gender)
	{
		mFragmentRef = new WeakReference<EditProfileDialogFragment>(fragment);
		
		mNickname = nickname;
        mGender = gender;
	}
	
	@Override
	public final void onFailure(final int code, final Exception e) {
		EditProfileDialogFragment fragment = mFragmentRef.get();
		if (fragment != null)
		{
			if (e instanceof ApiException)
			{
				ApiException ae = (ApiException)e;
				// Error code 1005 gets its own username message; every other API code falls back
				// to the unknown-error text.
				switch (ae.getErrorCode())
				{
					case 1005:
						fragment.showError(R.string.cloud_username_token, false, false);
						break;
					default:
						fragment.showError(R.string.cloud_unknown_error, false, false);
						break;
				}
			}
			else if (e instanceof IOException)
			{
				// Only the network case passes true as the second showError argument.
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
