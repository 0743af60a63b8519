/*
 * Holds one search result row, which has a user section and a hashtag section, and builds the
 * row's image views in code the first time a layout needs them. showImages chooses between a
 * large-plus-two-small layout and two equal halves, sizing views from the adapter's screenWidth,
 * topMargin and imagePadding. The visibility callback reports through the adapter's shared
 * reportName and reportSource, and getUniqueTag derives an ID from the same two fields.
 */
package com.gallevio.cloudlib.sns.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevio.baselib.common.ViewUtils;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.LinkInfo;
import com.gallevio.cloudlib.sns.data.TagGroup;
import com.gallevio.cloudlib.widget.FollowButton;

final class SearchPostViewHolder extends RecyclerView.ViewHolder implements ExposureViewHolder {

    /**
     * Gives access to the adapter's context, its size values and its report fields.
     */
    final SearchPostAdapter adapter;

    public RelativeLayout userLayout;

    public RelativeLayout tagLayout;

    /**
     * Adapter position from the last bind; onBindViewHolder sets it and onVisible reads it.
     */
    public int position = 0;
    public CircleImageView userPhoto;
    public TextView userName;
    /**
     * The image view fields stay null until createImages builds them.
     */
    public SearchSuggestImageView largeImage;
    public SearchSuggestImageView topRightImage;
    public FollowButton followButton;
    public TextView tagName;

    public SearchSuggestImageView bottomRightImage;
    public SearchSuggestImageView leftImage;
    public SearchSuggestImageView rightImage;

    public SearchPostViewHolder(SearchPostAdapter searchPostAdapter, View view) {
        super(view);
        this.adapter = searchPostAdapter;
        this.userLayout = (RelativeLayout) ViewUtils.findView(view, R.id.thumb1_l);
        this.userPhoto = (CircleImageView) ViewUtils.findView(view, R.id.user_photo);
        this.userName = (TextView) ViewUtils.findView(view, R.id.user_name);
        this.tagLayout = (RelativeLayout) ViewUtils.findView(view, R.id.thumb2_l);
        this.tagName = (TextView) ViewUtils.findView(view, R.id.tag_name);
        this.followButton = (FollowButton) ViewUtils.findView(view, R.id.follow_btn);
    }

    /**
     * Calls setVisibility only when the value differs, and skips null views that have not been
     * created yet.
     */
    private static void updateVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    // More than two images use the large-plus-two layout, otherwise two equal halves
    public final void showImages(int count, RelativeLayout relativeLayout) {
        if (count > 2) {
            updateVisibility(this.leftImage, 8);
            updateVisibility(this.rightImage, 8);
            // Each set of views is created once per holder, and later binds only toggle
            // visibility. A holder that sees both image counts ends up with both sets, which are
            // hidden in turn.
            if (this.largeImage == null) {
                createImages(0, relativeLayout);
                return;
            }
            updateVisibility(this.largeImage, 0);
            updateVisibility(this.topRightImage, 0);
            updateVisibility(this.bottomRightImage, 0);
            return;
        }
        updateVisibility(this.largeImage, 8);
        updateVisibility(this.topRightImage, 8);
        updateVisibility(this.bottomRightImage, 8);
        if (this.leftImage == null) {
            createImages(1, relativeLayout);
            return;
        }
        updateVisibility(this.leftImage, 0);
        updateVisibility(this.rightImage, 0);
    }

    /**
     * layoutType 0 builds the three-image layout and any other value builds the two halves; a null
     * layout creates nothing. The views are added to the layout passed in, so they stay in
     * whichever section was given at first creation.
     */
    public final void createImages(int layoutType, RelativeLayout relativeLayout) {
        if (layoutType == 0) {
            if (relativeLayout != null) {
                this.largeImage = new SearchSuggestImageView(this.adapter.context);
                // The large image is a square two thirds of the screen wide. For example, a
                // screenWidth of 1080 gives 720 px, and each right-hand image gets 360 px.
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams((this.adapter.screenWidth * 2) / 3, (this.adapter.screenWidth * 2) / 3);
                layoutParams4.topMargin = this.adapter.topMargin;
                // Rule 9 aligns the view to the parent's left edge; rule 11 aligns it to the right
                // edge.
                layoutParams4.addRule(9);
                this.largeImage.setLayoutParams(layoutParams4);
                this.largeImage.setPadding(0, 0, this.adapter.imagePadding, 0);
                relativeLayout.addView(this.largeImage);
                this.topRightImage = new SearchSuggestImageView(this.adapter.context);
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(this.adapter.screenWidth / 3, this.adapter.screenWidth / 3);
                layoutParams3.topMargin = this.adapter.topMargin;
                layoutParams3.addRule(11);
                this.topRightImage.setLayoutParams(layoutParams3);
                this.topRightImage.setPadding(this.adapter.imagePadding, 0, 0, this.adapter.imagePadding);
                relativeLayout.addView(this.topRightImage);
                this.bottomRightImage = new SearchSuggestImageView(this.adapter.context);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.adapter.screenWidth / 3, this.adapter.screenWidth / 3);
                // Pushed down by one small-image height so it sits under the top-right image. With
                // topMargin 150 and width 1080, it starts at 510.
                layoutParams2.topMargin = this.adapter.topMargin + (this.adapter.screenWidth / 3);
                layoutParams2.addRule(11);
                this.bottomRightImage.setLayoutParams(layoutParams2);
                this.bottomRightImage.setPadding(this.adapter.imagePadding, 0, 0, 0);
                relativeLayout.addView(this.bottomRightImage);
            }
        } else if (relativeLayout != null) {
            this.leftImage = new SearchSuggestImageView(this.adapter.context);
            // Each half is a square half the screen wide, so a width of 1080 gives 540 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.adapter.screenWidth / 2, this.adapter.screenWidth / 2);
            layoutParams.topMargin = this.adapter.topMargin;
            layoutParams.addRule(9);
            this.leftImage.setLayoutParams(layoutParams);
            this.leftImage.setPadding(0, 0, this.adapter.imagePadding, 0);
            relativeLayout.addView(this.leftImage);
            this.rightImage = new SearchSuggestImageView(this.adapter.context);
            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(this.adapter.screenWidth / 2, this.adapter.screenWidth / 2);
            layoutParams5.topMargin = this.adapter.topMargin;
            layoutParams5.addRule(11);
            this.rightImage.setLayoutParams(layoutParams5);
            this.rightImage.setPadding(this.adapter.imagePadding, 0, 0, 0);
            relativeLayout.addView(this.rightImage);
        }
    }

    @Override
    public final void setActive(View view, int i) {
    }

    @Override
    public final void deactivate(View view, int i) {
    }

    @Override
    public final String getUniqueTag() {
        String str;
        // The "null" text counts as no name. For example, reportSource 21 with reportName "null"
        // gives "21", and with "abc" gives "21abc".
        if (this.adapter.reportName.equalsIgnoreCase("null")) {
            str = "";
        } else {
            str = this.adapter.reportName;
        }
        return Integer.toString(this.adapter.reportSource) + str;
    }

    @Override
    public final void onVisible(boolean visible) {
        // Reports only when the row becomes invisible, using action byte 1. It first overwrites
        // the adapter's reportName with this row's user nickname or tag name, which changes what
        // getUniqueTag and later reports see.
        if (!visible) {
            if (this.adapter.listType == 0) {
                LinkInfo linkInfo = this.adapter.postItems.get(this.position);
                this.adapter.reportName = linkInfo.user != null ? linkInfo.user.nickname : "";
            } else {
                TagGroup tagGroup = this.adapter.tagGroups.get(this.position);
                this.adapter.reportName = tagGroup.tagName;
            }
            if (TextUtils.isEmpty(this.adapter.reportName)) {
                this.adapter.reportName = "null";
            }
            new ClickTracker(this.adapter.reportSource, this.adapter.reportName, (byte) 1, (byte) 0).report();
        }
    }

    @Override
    public final void onInvisible() {
    }
}
