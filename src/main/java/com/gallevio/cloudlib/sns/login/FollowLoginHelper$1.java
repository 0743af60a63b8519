package com.gallevio.cloudlib.sns.login;

import android.view.View;

import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.widget.FollowButton;

/**
 * Click listener that sends a follow request for the user captured when it was built.
 */
final class FollowLoginHelper$1 implements View.OnClickListener
{
	FollowLoginHelper$1(FollowLoginHelper this$0, UserInfo userInfo, FollowState followState, FollowButton followButton)
	{
		helper = this$0;
		this.userInfo = userInfo;
		this.followState = followState;
		this.followButton = followButton;
	}

	@Override
	public final void onClick(View v)
	{
		// Uses the follow state captured at construction, not the state at click time.
		UserTag userTag = new UserTag(userInfo, followState);
		FollowLoginHelper.sendFollowRequest(helper, userTag, followButton);
	}

	final UserInfo userInfo;
	final FollowState followState;
	final FollowButton followButton;
	final FollowLoginHelper helper;
}
