/*
 * Feeds a staggered grid of posts under a coloured spacer header at position 0, whose height is
 * driven by setHeaderHeight. getItemCount and getItemViewType place post n at adapter position n +
 * 1. onBindViewHolder fills each square cell with a Glide thumbnail, a video badge, and a lock
 * badge for posts that are not public. The preload methods give a Glide preloader one post at a
 * time and the size to request it at. While no list has been set the grid is empty, header
 * included.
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
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ViewHolder;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.baselib.view.SpaceCompat;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;

import java.util.List;

public final class TopicGridAdapter extends BaseTopicAdapter {
    private boolean hasHeader;
    /**
     * Kept as a float but truncated to int wherever it is applied, so 120.7 becomes 120 pixels.
     */
    private float headerHeight;

    @Override
    public final GenericRequestBuilder getPreloadRequestBuilder(Object item) {
        PostItem postItem = (PostItem) item;
        return Glide.with(AppContext.getContext())
                .load(postItem.photo.imageUrl)
                .crossFade()
                .dontAnimate()
                .override(itemWidth, FeedHelper.getImageHeight(postItem, itemWidth));
    }

    @Override
    public final int[] getPreloadSize(Object item, int adapterPosition, int perItemPosition) {
        PostItem postItem = (PostItem)item;
        return new int[] { itemWidth, FeedHelper.getImageHeight(postItem, itemWidth) };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder widgetHolder = (ViewHolder)holder;
        switch (widgetHolder.viewType) {
            default:
                return;
            case 19:
                // The height is rewritten on every bind, so a value stored by setHeaderHeight
                // reaches an existing header once it is rebound.
                widgetHolder.itemView.getLayoutParams().height = ((int)headerHeight);
                return;
            case 20:
                // Position 0 is the header, so adapter position n binds list index n - 1.
                PostItem postItem = ((PostList)data).get(position - 1);

                ImageView img = (ImageView)widgetHolder.getView(R.id.topic_grid_image);
                RecyclerView.MarginLayoutParams marginLayoutParams = (RecyclerView.MarginLayoutParams)widgetHolder.itemView.getLayoutParams();
                // Cells are forced square at itemWidth, and the image below is requested at this
                // same size.
                marginLayoutParams.width = itemWidth;
                // Cells are square at itemWidth regardless of the photo's own proportions, and
                // Glide is asked for exactly this size below.
                marginLayoutParams.height = itemWidth;

                TextView videoPlay = (TextView)widgetHolder.getView(R.id.topic_grid_video_play);
                TextView txtLock = (TextView)widgetHolder.getView(R.id.my_profile_lock);


                if (postItem.photo.isVideo) {
                    videoPlay.setVisibility(View.VISIBLE);
                } else {
                    videoPlay.setVisibility(View.GONE);
                }

                // The lock badge marks posts whose photo is not public; both branches are needed
                // because cells are recycled.
                if (postItem.photo.isPublic) {
                    txtLock.setVisibility(View.GONE);
                } else {
                    txtLock.setVisibility(View.VISIBLE);
                }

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
        switch (viewType) {
            case 19:
                SpaceCompat spaceCompat = new SpaceCompat(context);
                // The minimum height set here covers the header until its first bind, when
                // onBindViewHolder writes the layout height directly.
                spaceCompat.setMinimumHeight((int)headerHeight);
                // A freshly constructed view has no layout params yet, so the null case is the
                // usual one.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)spaceCompat.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Full span stretches the spacer across every column of the
                // StaggeredGridLayoutManager.
                layoutParams.setFullSpan(true);
                spaceCompat.setLayoutParams(layoutParams);
                spaceCompat.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
                spaceCompat.setTag("VIEW_HEADER_SPACE");
                return new ViewHolder(spaceCompat, 19);

            default:
                // Every type other than 19 inflates the grid item layout against the parent
                // without attaching it.
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cloudlib_topic_list_item, parent, false), viewType);
        }
    }
    public TopicGridAdapter(Fragment fragment, View.OnClickListener listener) {
        super(fragment, listener, 2);
    }
    public final void showHeader() {
        hasHeader = true;
    }
    public final void setHeaderHeight(float headerHeight) {
        // A change is only announced once a positive height was already stored: 0 to 300 stays
        // silent, while 300 to 320 refreshes. A silent value is still stored and is used when the
        // header is next created or bound.
        boolean notify = this.headerHeight > 0.0F && this.headerHeight != headerHeight;
        this.headerHeight = headerHeight;
        if (notify) {
            notifyDataSetChanged();
        }
    }
    // Position 0 is the header, everything else is a grid item.
    @Override
    public final int getItemViewType(int position) {
        // Position 0 falls out of the switch to the return below, giving type 19; every other
        // position is a post cell.
        switch (position) {
            default:
                return 20;
            case 0:
        }
        return 19;
    }

    @Override
    public final int getItemCount() {
        // Without a list no header row is shown either; an empty list shows just the header, and n
        // posts give n + 1 rows.
        if (data == null) {
            return 0;
        }
        if ((data != null) && (!((PostList) data).isEmpty())) {
            return 1 + ((PostList) data).size();
        }
        return 1;
    }
    @Override
    public final List<PostItem> getPreloadItems(int position) {
        // Maps the preloader's position back to an adapter position: with headerCount 1, position
        // 2 gives itemPosition 2 and postIndex 1, which is returned as a one-item sublist.
        int itemPosition = 1 + (position - this.headerCount);
        if (itemPosition < 0) {
            return this.emptyItems;
        }
        switch (getItemViewType(itemPosition)) {
            case 20:
                int postIndex = Math.max(0, itemPosition - 1);
                // An index past the end of the list falls through to the default case and returns
                // the empty list.
                if(postIndex < ((PostList)this.data).size()) {
                    return ((PostList)this.data).subList(postIndex, postIndex + 1);
                }
            default:
                return this.emptyItems;
        }
    }
}
