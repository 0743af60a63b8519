/*
 * A grid cell holder for RecommendPostAdapter posts. It holds the image view, the video marker and
 * the post index that the adapter writes into position. Of the ExposureViewHolder callbacks, only
 * onVisible does anything. When called with false, it looks up the post at position in the
 * adapter's PostList and reports the post's id through ClickTracker.
 */
package com.gallevio.cloudlib.sns.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.common.BaseViewHolder;
import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.cloudlib.R;

final class TopicGridViewHolder extends BaseViewHolder
        implements ExposureViewHolder {

    /**
     * Post index rather than adapter position; it stays 0 until onBindViewHolder sets it.
     */
    public int position = 0;
    public ImageView imageView;
    public TextView videoPlayView;
    final RecommendPostAdapter adapter;

    public TopicGridViewHolder(RecommendPostAdapter adapter, View layout, int viewType) {
        super(layout, viewType);
        this.adapter = adapter;
        imageView = (ImageView) ViewUtils.findView(layout, R.id.topic_grid_image);
        videoPlayView = (TextView) ViewUtils.findView(layout, R.id.topic_grid_video_play);
    }

    @Override
    public final void setActive(View primaryItemView, int viewType) {

    }

    @Override
    public final void deactivate(View currentView, int viewType) {

    }

    @Override
    public final void onVisible(boolean visible) {
        if (!visible) {
            PostItem postItem = null;
            // An index outside the list leaves postItem null instead of throwing.
            if (position >= 0 && position < ((PostList) adapter.data).size()) {
                postItem = ((PostList) adapter.data).get(position);
            }

            int postId = -1;
            if (postItem != null && postItem.info != null) {
                postId = postItem.info.id;
            }
            // An id of -1 is reported as the text "null". For example, position 5 in a three-post
            // list reports "null".
            String postIdStr = postId != -1 ? Integer.toString(postId) : "null";
            new ClickTracker((byte) 36, postIdStr, (byte) 1).report();
        }
    }

    @Override
    public final void onInvisible() {

    }

    @Override
    public final String getUniqueTag() {
        return null;
    }
}
