package com.gallevio.cloudlib.sns.login;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.basepost.CommentActionCallback;
import com.gallevio.cloudlib.sns.basepost.CommentDialog;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.widget.FollowLimitListener;

/**
 * When the follow limit is reached, shows a dialog whose confirm opens the following list.
 */
final class FollowLoginHelper$5 implements FollowLimitListener
{
	FollowLoginHelper$5(FollowLoginHelper this$0)
	{
		helper = this$0;
	}

	@Override
	public final void onFollowLimitReached()
	{
		// No dialog is shown when the helper has no fragment.
		if (helper.fragment != null)
		{
			final CommentDialog dialog = new CommentDialog(new CommentActionCallback()
			{
				@Override
				public final void onConfirm()
				{
					// The fragment is checked again at confirm time, since it may change while the
					// dialog is open.
					if (helper.fragment != null && helper.fragment instanceof MainBaseFragment)
					{
						ProfileManager manager = ProfileManager.getInstance(AppContext.getUserContext());
						ProfileInfo profileInfo = manager.getProfileInfo();
						// The following list opens only when the profile and its self info are
						// loaded; otherwise confirm does nothing.
						if (profileInfo != null && profileInfo.selfInfo != null)
						{
							FollowingFragment followingFragment = new FollowingFragment();
							followingFragment.setFromLogin(true);
							MainBaseFragment mainFragment = (MainBaseFragment)helper.fragment;
							mainFragment.addFragment(followingFragment, true);
						}
					}
				}

				@Override
				public final void onCancel()
				{
				}

			});
			dialog.show(helper.fragment.getContext(), R.string.follow_max_title, R.string.follow_max_sub, R.string.follow_max_ok, R.string.follow_max_check);
		}
	}
	final FollowLoginHelper helper;
}
