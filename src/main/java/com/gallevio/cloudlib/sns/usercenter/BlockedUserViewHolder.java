/*
 * Holds the avatar, name and block-button views of one blocked-user row, looked up once when the
 * holder is created so binding never searches the view tree again.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.widget.BlockButton;

final class BlockedUserViewHolder extends RecyclerView.ViewHolder {

    CircleImageView mAvatarView;
    TextView        mNameView;
    BlockButton     mBlockButton;
    BlockedUserAdapter mAdapter;
    /**
     * BlockedUserAdapter passes itself for both adapter arguments, so both fields refer to the
     * same adapter.
     */
    final BlockedUserAdapter mOuterAdapter;

    public BlockedUserViewHolder(BlockedUserAdapter outerAdapter, View v, BlockedUserAdapter adapter) {
        super(v);
        this.mOuterAdapter = outerAdapter;
        this.mAdapter = adapter;
        mAvatarView = (CircleImageView) v.findViewById(R.id.image_head_2);
        mNameView = (TextView) v.findViewById(R.id.follow_name);
        mBlockButton = (BlockButton) v.findViewById(R.id.block_btn);
    }
}
