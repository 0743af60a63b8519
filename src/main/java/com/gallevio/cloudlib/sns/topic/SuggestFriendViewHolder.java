/*
 * Plain holder for one suggested-friend row's views. FacebookSuggestFriendAdapter.getView fills it
 * once at inflation and keeps it as the row's tag; owner is the item whose adapter built it.
 */
package com.gallevio.cloudlib.sns.topic;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.baselib.view.IconFontTextView;

final class SuggestFriendViewHolder {
    public CircleImageView avatarView;
    public TextView nameView;
    final FacebookSuggestFriendItemItem owner;
    public IconFontTextView cancelButton;
    public ImageView addIcon, okIcon;
    public RelativeLayout cancelButtonBackground;

    SuggestFriendViewHolder (FacebookSuggestFriendItemItem item) {
        owner = item;
    }
}
