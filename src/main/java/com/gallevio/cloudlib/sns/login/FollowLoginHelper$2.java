package com.gallevio.cloudlib.sns.login;

import android.view.View;

import com.gallevio.baselib.sns.data.UserInfo;

final class FollowLoginHelper$2 implements View.OnClickListener
{
	FollowLoginHelper$2(FollowLoginHelper this$0, UserInfo userInfo)
	{
		helper = this$0;
		this.userInfo = userInfo;
	}

	@Override
	public final void onClick(View v)
	{
		// Sends an unfollow for the user captured at construction; the clicked view is ignored.
		FollowLoginHelper.sendUnfollowRequest(helper, userInfo);
	}

	final UserInfo userInfo;
	final FollowLoginHelper helper;
}
