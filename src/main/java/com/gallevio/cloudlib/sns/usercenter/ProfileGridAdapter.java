/*
 * Feeds a staggered grid of a user's posts under one full-span header at position 0. In profile
 * mode the header is an inflated profile card; otherwise it is a bare spacer. setData filters the
 * incoming list, and getItemCount and getItemViewType place post n at adapter position n + 1.
 * onBindViewHolder fills square cells with Glide thumbnails, and the preload methods hand one post
 * and its request size at a time to a Glide preloader. profileMode is read both when the header
 * holder is created and when it is bound, so setting it before the first layout keeps the two in
 * agreement; setUserInfo and setHeaderHeight refresh the whole list.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ViewHolder;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.baselib.view.SpaceCompat;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;

import java.util.List;

public final class ProfileGridAdapter extends BaseTopicAdapter {
    private boolean hasHeader;
    /**
     * Height in pixels as given to setHeaderHeight; it is applied as the minimum height of the
     * spacer header, at creation and on bind, and is not applied to the inflated profile header.
     */
    private int headerHeight;
    /**
     * Chooses what position 0 holds: the inflated profile header when true, a plain SpaceCompat
     * spacer when false.
     */
    private boolean profileMode;
    /**
     * User shown in the profile header; while it is null the header's avatar and counts stay as
     * inflated.
     */
    private UserInfo userInfo;
    private int position;
    @Override
    public final GenericRequestBuilder getPreloadRequestBuilder(Object item) {
        PostItem postItem = (PostItem)item;
        // Requests the image at itemWidth by the height FeedHelper derives for this post, which is
        // the same pair getPreloadSize returns, so the preloader's size and its request agree.
        return Glide.with(AppContext.getContext())
                .load(postItem.photo.imageUrl)
                .crossFade()
                .dontAnimate()
                .override(itemWidth, FeedHelper.getImageHeight(postItem, itemWidth));
    }
    @Override
    public final int[] getPreloadSize(Object item, int adapterPosition, int perItemPosition) {
        PostItem postItem = (PostItem)item;
        return new int[]{itemWidth, FeedHelper.getImageHeight(postItem, itemWidth)};
    }
    // Posts of a forbidden user are not shown.
    @Override
    public final void setData(Object list)
    {
        // Only the first post's user is checked. If that user is forbidden, the passed list is
        // emptied in place, so the caller's list object loses its posts too and only the header
        // remains. A null list reaches super unchanged.
        PostList posts = (PostList)list;
        if (posts != null && posts.size() > 0 && posts.get(0) != null) {
            UserInfo user = posts.get(0).user;
            if (user != null && user.isForbidden) {
                posts.clear();
            }
        }
        super.setData(posts);
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder widgetHolder = (ViewHolder)holder;
        // Only view types 19 (header) and 20 (post) are bound; any other type returns without
        // binding.
        switch (widgetHolder.viewType) {
            default:
                return;

            case 19:
                // Outside profile mode the header is a bare spacer; only its height is reapplied.
                if (widgetHolder.itemView instanceof SpaceCompat) {
                    widgetHolder.itemView.setMinimumHeight(headerHeight);
                }
                if (profileMode) {
                    ImageView avatarView = (ImageView)widgetHolder.getView(R.id.my_photo);
                    TextView postCountView = (TextView)widgetHolder.getView(R.id.post_num);
                    TextView followingCountView = (TextView)widgetHolder.getView(R.id.following_num);
                    TextView fansCountView = (TextView)widgetHolder.getView(R.id.flower_num);
                    widgetHolder.getView(R.id.work_tab_l).setVisibility(View.GONE);
                    if (this.userInfo != null) {
                        Glide.with(AppContext.getContext()).load(this.userInfo.avatar).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate().placeholder(R.drawable.cloudlib_default_avatar).into(avatarView);
                        // Post and following counts are passed through FollowHelper together with
                        // the synced state from SyncManager and the userInfo value, while the fans
                        // count comes from userInfo alone.
                        FollowHelper followHelper = SyncManager.getInstance().getUserState(this.userInfo);
                        setCountText(postCountView, FollowHelper.getPostCount(followHelper, this.userInfo.postCount));
                        setCountText(followingCountView, FollowHelper.getFollowsCount(followHelper, this.userInfo.followsCount));
                        setCountText(fansCountView, this.userInfo.fansCount);
                        // The same tap wiring (the user as the tag) is applied to the following, followed and post
                        // sections.
                        bindItemView(widgetHolder.getView(R.id.following_layout), this.userInfo);
                        bindItemView(widgetHolder.getView(R.id.followed_layout), this.userInfo);
                        bindItemView(widgetHolder.getView(R.id.post_layout), this.userInfo);
                    }
                }
                return;

            case 20:
                // Position 0 is the header, so post n of the list is bound at adapter position n +
                // 1; with three posts, position 3 shows index 2.
                PostItem postItem = ((PostList)this.data).get(position - 1);

                ImageView img = (ImageView)widgetHolder.getView(R.id.topic_grid_image);
                RecyclerView.MarginLayoutParams marginLayoutParams = (RecyclerView.MarginLayoutParams)widgetHolder.itemView.getLayoutParams();
                // Cells are forced square at itemWidth, matching the size the image is requested
                // at below.
                marginLayoutParams.width = itemWidth;
                marginLayoutParams.height = itemWidth;

                TextView videoPlay = (TextView)widgetHolder.getView(R.id.topic_grid_video_play);

                // The play badge is shown only for video posts; the else branch also hides it
                // again when a recycled cell previously held a video.
                if (postItem.photo.isVideo) {
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    videoPlay.setVisibility(View.GONE);
                }

                // Loads into the square cell size, with the transform from ImageTransformProvider
                // applied.
                Glide.with(AppContext.getContext())
                        .load(postItem.photo.imageUrl)
                        .crossFade()
                        .transform(ImageTransformProvider.get())
                        .override(marginLayoutParams.width, marginLayoutParams.height)
                        .into(img);

                bindItemView(widgetHolder.itemView, postItem);
        }
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 19 builds the header view; every other type, including 20, inflates the grid item
        // layout against the parent without attaching it.
        switch (viewType) {
            case 19:
                View spaceCompat;
                if (profileMode) {
                    // Inflating with a null parent drops the root's layout params, so the fallback
                    // below normally applies.
                    spaceCompat = LayoutInflater.from(context).inflate(R.layout.cloudlib_profile_header_layout, null);
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) spaceCompat.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // Full span makes the header stretch across every column of the
                    // StaggeredGridLayoutManager instead of taking a single cell.
                    layoutParams.setFullSpan(true);
                    spaceCompat.setLayoutParams(layoutParams);
                    spaceCompat.setTag("VIEW_HEADER_SPACE");
                    spaceCompat.getLayoutParams();


                } else {
                    spaceCompat = new SpaceCompat(context);
                    // The spacer height is set here at creation and reapplied on every bind.
                    spaceCompat.setMinimumHeight(headerHeight);
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) spaceCompat.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    layoutParams.setFullSpan(true);
                    spaceCompat.setLayoutParams(layoutParams);
                    spaceCompat.setTag("VIEW_HEADER_SPACE");
                }
                return new ViewHolder(spaceCompat, 19);

            default:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cloudlib_topic_list_item, parent, false), viewType);
        }
    }
    public ProfileGridAdapter(Fragment fragment, View.OnClickListener listener) {
        super(fragment, listener, 2);
    }
    public final void showHeader() {
        hasHeader = true;
    }
    public final void setHeaderHeight(int headerHeight) {
        // Refreshes whenever the height changes: 0 to 300 and 300 to 320 both notify.
        boolean notify = this.headerHeight != headerHeight;
        this.headerHeight = headerHeight;
        if (notify) {
            notifyDataSetChanged();
        }
    }
    public final void setProfileMode(boolean profileMode) {
        // Only stores the flag; no refresh follows, and the value takes effect the next time a
        // header is created or bound.
        this.profileMode = profileMode;
    }
    public final void setUserInfo(UserInfo userInfo, int pos) {
        // Refreshes every row so the header rebinds with the new user's avatar and counts.
        this.position = pos;
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }
    // Position 0 is the header, everything else is a grid item.
    @Override
    public final int getItemViewType(int position) {
        switch (position) {
            default:
                return 20;
            case 0:
                return 19;
        }
    }
    @Override
    public final int getItemCount() {
        // With no data, only the headerCount rows are reported; an empty list gives the same
        // count.
        if (data == null) {
            return headerCount;
        }
        return headerCount + (!((PostList) data).isEmpty() ? ((PostList) data).size() : 0);
    }
    @Override
    public final List<PostItem> getPreloadItems(int position) {
        // Maps the preloader's position back to an adapter position: with headerCount 1, position
        // 3 gives itemPosition 3, which is a post row, and postIndex 2, so a one-item sublist
        // holding the third post is returned.
        int itemPosition = 1 + (position - this.headerCount);
        if (itemPosition < 0) {
            return this.emptyItems;
        }
        switch (getItemViewType(itemPosition)) {
            default:
                return this.emptyItems;
            case 20:
                // Math.max keeps the index from going negative, and the size check below turns a
                // position past the end of the list into the empty result instead of an exception.
                int postIndex = Math.max(0, itemPosition - 1);
                if(postIndex < ((PostList)this.data).size()) {
                    return ((PostList)this.data).subList(postIndex, postIndex + 1);
                }
                break;
        }
        return this.emptyItems;
    }
    // Shortens large counts with one decimal and a k, m or b suffix.
    private static void setCountText(TextView view, int count) {
        // Zero and negative counts keep this default of "0".
        String text = "0";
        // Each branch divides so that one digit remains after the unit and shows that digit only
        // when it is non-zero: 2,000,000,000 / 100000000 = 20, which prints "2b".
        if (count > 999999999) {
            count /= 100000000;
            if (count % 10 > 0)
                text = count / 10 + "." + count % 10 + "b";
            else
                text = count / 10 + "b";
        }
        else if (count > 999999)
        {
            // For example, 1,234,567 / 100000 = 12, which prints "1.2m".
            count /= 100000;
            if (count % 10 > 0)
                text = count / 10 + "." + count % 10 + "m";
            else
                text = count / 10 + "m";
        }
        else if (count > 99999)
        {
            // Counts from 100,000 up get the k suffix, while smaller ones print in full: 123,456 /
            // 100 = 1234, which prints "123.4k", but 99,999 stays "99999".
            count /= 100;
            if (count % 10 > 0)
                text = count / 10 + "." + count % 10 + "k";
            else
                text = count / 10 + "k";
        }
        else if (count > 0)
        {
            text = String.valueOf(count);
        }
        view.setText(text);
    }
}
