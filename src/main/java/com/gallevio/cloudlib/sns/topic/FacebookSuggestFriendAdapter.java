/*
 * Backs a list of suggested friends taken from the item's friends list. The list shows at most 25
 * rows and reports the same capped count for exposure tracking. getView inflates a row once and
 * caches its views in a SuggestFriendViewHolder stored as the row's tag. On every call it then
 * binds the avatar, name and follow icons from the UserInfo at that position. Clicks on the icons,
 * the cancel area and the avatar all go to one FollowClickListener kept on the shared item.
 */
package com.gallevio.cloudlib.sns.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevio.baselib.common.UserTag;
import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.IconFontTextView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;

public final class FacebookSuggestFriendAdapter extends BaseAdapter implements ExposureItemSource {
    private LayoutInflater inflater;
    /**
     * Shared with every view holder and click listener built here. Its friends list is read afresh
     * on each call, so changes to it show after notifyDataSetChanged.
     */
    final FacebookSuggestFriendItemItem item;

    /**
     * Takes its context and friends from the item it is built for.
     */
    public FacebookSuggestFriendAdapter(FacebookSuggestFriendItemItem item) {
        this.item = item;
        inflater = LayoutInflater.from(item.context);
    }

    @Override
    public final int getCount() {
        // A null friends list gives an empty list; otherwise, for example, 30 friends still show
        // only 25 rows.
        return item.friends != null ? Math.min(item.friends.size(), 25) : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Has no bounds check and no 25 cap, so positions must stay below the size of the friends
        // list.
        return item.friends != null ? item.friends.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SuggestFriendViewHolder holder;
        if (convertView == null) {
            holder = new SuggestFriendViewHolder(item);
            convertView = inflater.inflate(R.layout.item_fb_suggest_friend, null, false);
            holder.avatarView = (CircleImageView) ViewUtils.findView(convertView, R.id.image_head_1);
            holder.okIcon = (ImageView) ViewUtils.findView(convertView, R.id.ok_icon);
            holder.addIcon = (ImageView) ViewUtils.findView(convertView, R.id.add_icon);
            holder.nameView = (TextView) ViewUtils.findView(convertView, R.id.follow_name);
            holder.cancelButton = (IconFontTextView) ViewUtils.findView(convertView, R.id.cancel_btn);
            holder.cancelButtonBackground = (RelativeLayout) ViewUtils.findView(convertView, R.id.cancel_btn_bg);
            // Keeping the holder as the tag lets recycled rows skip the findView lookups.
            convertView.setTag(holder);
        } else {
            holder = (SuggestFriendViewHolder) convertView.getTag();
        }
        // Friend entries are cast to UserInfo here but to ExposureViewHolder in
        // getExposureViewHolder.
        UserInfo userInfo = (UserInfo) item.friends.get(position);
        FacebookSuggestFriendItemItem.loadAvatar(item, userInfo.avatar, holder.avatarView);
        // A followed friend shows the check icon and an unfollowed one shows the add icon.
        if (userInfo.followState == FollowState.FOLLOW_YES) {
            holder.okIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
        } else if (userInfo.followState == FollowState.FOLLOW_NO) {
            holder.okIcon.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(userInfo.nickname);
        // The tags give the click listener the user and follow state as they were at bind time;
        // the cancel area carries only the user id.
        holder.addIcon.setTag(new UserTag(userInfo, userInfo.followState));
        holder.okIcon.setTag(new UserTag(userInfo, userInfo.followState));
        holder.cancelButtonBackground.setTag(Long.valueOf(userInfo.id));
        // A listener built with this row's position replaces the one kept on the item and is
        // attached to all four clickable views.
        item.followClickListener = new FollowClickListener(item, position);
        holder.addIcon.setOnClickListener(item.followClickListener);
        holder.okIcon.setOnClickListener(item.followClickListener);
        holder.cancelButtonBackground.setOnClickListener(item.followClickListener);
        holder.avatarView.setOnClickListener(item.followClickListener);
        return convertView;
    }

    @Override
    public final ExposureViewHolder getExposureViewHolder(int position) {
        // Unlike getItem, this checks bounds and returns null past the end or when there is no
        // list.
        if (item.friends != null && position < item.friends.size ()) {
            return (ExposureViewHolder) item.friends.get (position);
        } else {
            return null;
        }
    }

    @Override
    public final int getExposureItemCount() {
        // Uses the same 25 cap as getCount, so exposure tracking covers only rows that can be
        // shown.
        return item.friends != null ? Math.min(item.friends.size(), 25) : 0;
    }
}
