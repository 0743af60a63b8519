/*
 * Binds a list of blocked users to RecyclerView rows, each showing an avatar, a nickname and a
 * block button. Every bind builds a UserInfo from the row's string fields, marks it as blocked,
 * and attaches a fresh BlockClickListener that shares this adapter's list, which the listener
 * edits directly when a user is unblocked. A null list shows no rows.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.response.BlockedUserInfo;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;

import comroidapp.baselib.util.DebugLogger;

import java.util.List;

public final class BlockedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible so BlockClickListener can remove entries; setUsers swaps it without any
     * notify call, so refreshing the view is left to the caller.
     */
    List<BlockedUserInfo>  mUsers;

    private int mAvatarBorderWidth;

    public BlockedUserAdapter(List<BlockedUserInfo> users) {
        mUsers = users;
        // Border width is computed once from UIUtils.dpToPx for 1f and reused for every row.
        mAvatarBorderWidth = UIUtils.dpToPx(AppContext.getContext().getResources(), 1f);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params declared on the item layout's root are
        // not applied to the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloudlib_blocked_user_item, null);
        BlockedUserViewHolder vh = new BlockedUserViewHolder(this, v, this);

        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry returns early, so a recycled row keeps the views and click listener from
        // whatever it showed last.
        if (this.mUsers == null || this.mUsers.get(position) == null) {
            return;
        }

        BlockedUserInfo data = this.mUsers.get(position);

        CircleImageView avatarView = ((BlockedUserViewHolder) holder).mAvatarView;
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setBorderColor(0xffededed);
        avatarView.setBorderWidth(mAvatarBorderWidth);
        String avatarUrl = data.getAvatar();
        com.bumptech.glide.Glide.with(AppContext.getContext()).load(avatarUrl).asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(avatarView);

        ((BlockedUserViewHolder) holder).mNameView.setText(data.getNickname());

        UserInfo userInfo = new UserInfo();
        userInfo.nickname = data.getNickname();
        // If a string fails to parse, the rest of the try is skipped: a bad uid leaves both uid
        // and createTime as new UserInfo() left them, a bad createTime leaves only createTime; the
        // row is still bound.
        try {
            userInfo.uid = Long.valueOf(data.getUid());
            userInfo.createTime = Long.valueOf(data.getCreateTime());
        } catch (NumberFormatException e) {
            DebugLogger.log("Invalid parameter: " + data.getUid() + ", " + data.getCreateTime());
        }
        userInfo.avatar = data.getAvatar();
        userInfo.blockState = BlockState.BLOCK_YES;
        // action
        ((BlockedUserViewHolder) holder).mBlockButton.hideLoading();
        ((BlockedUserViewHolder) holder).mBlockButton.setSelected(true);
        ((BlockedUserViewHolder) holder).mBlockButton.setOnClickListener(
                new BlockClickListener(this, ((BlockedUserViewHolder) holder).mBlockButton, userInfo, position));
    }

    @Override
    public final int getItemCount() {
        return this.mUsers != null ? this.mUsers.size() : 0;
    }

    public final void setUsers(List<BlockedUserInfo> users) {
        this.mUsers = users;
    }
}
