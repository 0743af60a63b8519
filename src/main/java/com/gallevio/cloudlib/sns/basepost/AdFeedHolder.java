/*
 * Extends a video post card with an ad's close control and action button. After the parent binds
 * the post, bindData keeps the ad id and labels the action button with the ad's own action text.
 * When that text is empty it uses the download_free string, which the constructor reads once. Both
 * views get the post as their tag and the host's shared click listener, so the host can tell a
 * close from a download by the view that was clicked.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;

public final class AdFeedHolder extends VideoPostViewHolder {
    public ImageView closeView;
    public TextView downloadButton;

    private String adId;
    private String downloadLabel;

    public AdFeedHolder(View itemView, boolean showFollowButton, int avatarSizePx) {
        super(itemView, showFollowButton, avatarSizePx);

        closeView = (ImageView)itemView.findViewById(R.id.feed_follow_title_promoted_close);
        downloadButton = (TextView)titleView.findViewById(R.id.feed_action);

        downloadLabel = itemView.getContext().getString(R.string.download_free);
    }

    @Override
    public final void setActive(View root, int videoVisibility) {
        super.setActive(root, videoVisibility);
        new StringBuilder("Feed/Ad/").append(adId);
        Long.valueOf(1L);
    }

    @Override
    public final void bindData(final int position, FeedItemHost host) {
        super.bindData(position, host);
        final PostItem post = host.getPost(position);
        final View.OnClickListener listener = host.getClickListener();
        // post.adInfo is dereferenced without a check, so only posts that carry ad info may be
        // bound to this holder.
        adId = post.adInfo.id;
        if (!TextUtils.isEmpty(post.adInfo.actionText)) {
            downloadButton.setText(post.adInfo.actionText);
        } else {
            downloadButton.setText(downloadLabel);
        }

        downloadButton.setTag(post);
        closeView.setTag(post);
        closeView.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
    }


}
