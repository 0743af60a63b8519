package com.gallevio.cloudlib.sns.login;

import com.gallevio.cloudlib.sns.main.MainBaseFragment;

/**
 * Login callback for the helper; cancel does nothing.
 */
final class FollowLoginHelper$4 implements LoginCallback
{
	FollowLoginHelper$4(FollowLoginHelper this$0)
	{
		helper = this$0;
	}

	@Override
	public final void onLoginSuccess()
	{
		if (helper.fragment != null)
		{
			// The cast requires helper.fragment to be a MainBaseFragment whenever it is set.
			MainBaseFragment mainFragment = (MainBaseFragment)helper.fragment;
		}
	}

	@Override
	public final void onLoginCancel() {}

	final FollowLoginHelper helper;
}
