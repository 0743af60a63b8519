/*
 * Fills FaceTopView's ranking list from its rankList, one row per entry. Each row shows the
 * entry's thumbnail over a default user photo, the nickname, a rank badge for the top three rows
 * and a follow button. The button is hidden for the signed-in user's own entry. Otherwise its
 * text, colours and progress bar follow the state resolved from SyncManager and the entry's own
 * follow state, and it carries a UserTag so that FaceTopView, set as its click listener, knows
 * which user was pressed and in what state.
 */
package com.gallevio.cloudlib.sns.fackpk;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;

final class FaceTopAdapter extends BaseAdapter {

	final FaceTopView topView;

	FaceTopAdapter(FaceTopView facetopview) {
		topView = facetopview;
	}

	public final Object getItem(int position) {
		// Returns null while rankList is null; getCount reports zero in that case.
		return topView.rankList != null ? topView.rankList.get(position) : null;
	}

	public final int getCount() {
		return topView.rankList != null ? topView.rankList.size() : 0;
	}

	public final long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A recycled row is reused when given; the steps below set every shown field again.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cloudlib_facepk_list_item, null);
		FacePKImageView image = (FacePKImageView) ViewUtils.findView(
				convertView, R.id.face_pk_img);
		TextView userNameTv = (TextView) ViewUtils.findView(convertView,
				R.id.user_name_tv);
		TextView followButton = (TextView) ViewUtils.findView(convertView,
				R.id.btn_follow);
		ProgressBar followProgressBar = (ProgressBar) ViewUtils.findView(
				convertView, R.id.followProgress);
		final ImageView rankImg = (ImageView) ViewUtils.findView(convertView,
				R.id.rank_img);
		View followBtn = ViewUtils.findView(convertView, R.id.layout_followbtn);
		final FacePKInfo pkInfo = topView.rankList
				.get(position);
		// The default photo is set first, so a recycled row does not show the previous user's face
		// while the thumbnail loads.
		image.setImageBitmap(BitmapFactory.decodeResource(
				topView.getResources(), R.drawable.cloudlib_icon_userphoto));
		FaceTopView.loadImage(topView, pkInfo.faceInfo.thrumbNailSmall, image);
		userNameTv.setText(pkInfo.userInfo.nickname);
		ProfileManager profileManager = ProfileManager.getInstance(topView.context);
		ProfileInfo profileInfo = profileManager.getProfileInfo();
		if (profileInfo != null && profileInfo.selfInfo != null
				&& String.valueOf(profileInfo.selfInfo.uid).equals(pkInfo.faceUserId)) {
			// INVISIBLE rather than GONE, so the button area keeps its space in the row.
			followBtn.setVisibility(View.INVISIBLE);
		} else {
			followBtn.setVisibility(View.VISIBLE);
			SyncManager syncManager = null;
			FollowState followState = null;
			syncManager = SyncManager.getInstance();
			followState = FollowHelper.resolveFollowState(
					syncManager.getUserState(pkInfo.userInfo),
					pkInfo.userInfo.followState);
			if (followState == FollowState.FOLLOW_YES) {
				followProgressBar.setVisibility(View.GONE);
				followButton.setText(R.string.cloud_following);
				followButton.setTextColor(topView.getResources().getColor(
						R.color.cloudlib_unfollow_textcolor));
				followButton
						.setBackgroundResource(R.drawable.cloudlib_unfollow_bg);
			} else if (followState == FollowState.FOLLOW_NO) {
				followProgressBar.setVisibility(View.GONE);
				followButton.setText(R.string.cloud_follow);
				followButton.setTextColor(Color.parseColor("#ffffff"));
				followButton.setBackgroundResource(R.drawable.cloudlib_follow_bg);
			} else {
				followProgressBar.setVisibility(View.VISIBLE);
				followButton.setText("");
				followButton
						.setBackgroundResource(R.drawable.cloudlib_unfollow_bg);
			}
			// The tag pairs the user with the state shown, for the click handler in FaceTopView.
			followButton.setTag(new UserTag(pkInfo.userInfo, followState));
		}
		followButton.setOnClickListener(topView);
		// Rows 0, 1 and 2 get badges rank_1 to rank_3; later rows hide the badge, which also
		// clears one left on a recycled view.
		if (position == 0) {
			rankImg.setVisibility(View.VISIBLE);
			rankImg.setImageResource(R.drawable.rank_1);
		} else if (position == 1) {
			rankImg.setVisibility(View.VISIBLE);
			rankImg.setImageResource(R.drawable.rank_2);
		} else if (position == 2) {
			rankImg.setVisibility(View.VISIBLE);
			rankImg.setImageResource(R.drawable.rank_3);
		} else {
			rankImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
