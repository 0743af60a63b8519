package com.gallevio.cloudlib.sns.basepost;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;

/**
 * A row of the feed. The list binds it to a position of its host, makes one card at a time the
 * active one (setActive, deactivate: the card playing its video or scrolling its comments) and tells
 * it when it comes into and goes out of sight.
 */
public abstract class BaseFeedHolder extends RecyclerView.ViewHolder implements ExposureViewHolder {
    private boolean active;
    private String uniqueTag;
    private boolean visible;

    public BaseFeedHolder(View itemView) {
        super(itemView);
    }

    public void bindData(int position, FeedItemHost host) {
        PostItem post = host.getPost(position);
        uniqueTag = post != null && post.event != null ? "post_" + post.event.id : null;
    }

    /** The row is recycled: what it showed is let go. */
    public void reset() {
    }

    @Override
    public String getUniqueTag() {
        return uniqueTag;
    }

    /** This card became the active one; root is the list, videoVisibility the height in sight. */
    public void setActive(View root, int videoVisibility) {
        active = true;
    }

    public void deactivate(View root, int videoVisibility) {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /** isFirst: the first time the card is seen since it was bound. */
    public void onVisible(boolean isFirst) {
        visible = true;
    }

    public void onInvisible() {
        visible = false;
        active = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
