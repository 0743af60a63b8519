/*
 * Feeds a staggered grid from a PageResult: three header positions come first, then one cell per
 * post. getItemViewType picks each header's type from its position and from what the page holds,
 * onCreateViewHolder builds the matching view, and onBindViewHolder fills it. Post positions are
 * offset by three into the posts list. showPlaceholder swaps the top posts and title rows for
 * empty space views, so it must be called before those holders are created. The preload methods
 * report the same per-post size as binding, so images can be fetched ahead of scrolling.
 */
package com.gallevio.cloudlib.sns.topic;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.common.ViewHolder;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.sns.data.BackgroundStyle;
import com.gallevio.baselib.sns.data.PageResult;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.view.SpaceCompat;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.image.AspectRatioImageTarget;

import java.util.List;

public final class TopicGridAdapter extends BaseTopicAdapter {
    /**
     * Read at holder creation and at binding. Once true, type 18 and 19 rows are plain spaces and
     * the top posts are never bound.
     */
    private boolean placeholder;
    
    public TopicGridAdapter(Fragment ownerFragment, View.OnClickListener listener) {
        super(ownerFragment, listener, 2);
    }
    
    public final void showPlaceholder() {
        placeholder = true;
    }

    // View types: 16 landing page, 18 "most recent" title, 19 top posts, 20 post, 21 empty space
    @Override
    public final int getItemViewType(int position) {
        int result;
        // Positions 0 to 2 are always headers, even when their content is missing, so posts always
        // start at position 3. A missing landing page, or a top posts list whose size is not
        // exactly five, becomes an empty space of type 21.
        switch (position) {
            case 0:
                result = ((PageResult) data).landing != null ? 16 : 21;
                break;
            case 1:
                result = ((PageResult) data).topPosts != null && !((PageResult) data).topPosts.isEmpty()
                        && ((PageResult) data).topPosts.size() == 5 ? 19 : 21;
                break;
            case 2:
                result = 18;
                break;
            default:
                result = 20;
                break;
        }
        return result;
    }

    @Override
    public final int getItemCount() {
        // Three headers plus one row per post, so 10 posts give 13 items at positions 0 to 12.
        // With no posts only positions 0 and 1 remain, which drops the title at position 2.
        return data == null ? 0 : ((PageResult) data).posts != null && !((PageResult) data).posts.isEmpty()
                ? ((PageResult) data).posts.size() + 3 : 2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        final ViewHolder vh;
        switch (viewType) {
            case 16:
                view = LayoutInflater.from(context).inflate(R.layout.cloudlib_sns_topic_landing_page, parent, false);
                setupHeaderView(view);
                vh = new ViewHolder(view, viewType);
                break;
            case 19:
                final View topPostsLayout;
                // onBindViewHolder checks the same flag before casting the item view to
                // TopPostsLayout.
                if (placeholder) {
                    topPostsLayout = new SpaceCompat(context);
                } else {
                    topPostsLayout = new TopPostsLayout(context);
                }
                setupHeaderView(topPostsLayout);
                vh = new ViewHolder(topPostsLayout, viewType);
                break;
            case 18:
                if (placeholder) {
                    view = new SpaceCompat(context);
                    setupHeaderView(view);
                } else {
                    final TextView textView = new TextView(parent.getContext());
                    final int margin = UIUtils.dpToPx(parent.getContext().getResources(), 8);
                    final StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Full span stretches the title across every column of the staggered grid
                    // instead of filling one cell.
                    params.setFullSpan(true);
                    params.topMargin = margin * 2;
                    params.bottomMargin = margin;
                    params.leftMargin = margin;
                    textView.setLayoutParams(params);
                    textView.setText(context.getString(R.string.cloud_sns_most_recent));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                    view = textView;
                }
                vh = new ViewHolder(view, viewType);
                break;
            case 21:
                final View header = new SpaceCompat(context);
                setupHeaderView(header);
                vh = new ViewHolder(header, 21);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.cloudlib_topic_list_item, parent, false);
                vh = new ViewHolder(view, viewType);
                break;
        }
        return vh;
    }

    protected final void onBindPostItemViewHolder(ViewHolder holder, int position) {
        // Positions 0 to 2 are headers, so position 3 reads post 0.
        final PostItem post = ((PageResult) data).posts.get(position - 3);
        final ImageView image = (ImageView) holder.getView(R.id.topic_grid_image);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The cell's size is fixed before the image arrives, with width from the column and height
        // from the post. The same pair is passed to override so the image is decoded at that size.
        params.width = itemWidth;
        params.height = FeedHelper.getImageHeight(post, itemWidth);
        try {
            final TextView video = (TextView) holder.getView(R.id.topic_grid_video_play);
            if (post.info.isVideo) {
                video.setVisibility(View.VISIBLE);
            } else {
                video.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // the item layout may not provide a video indicator
        }
        
        com.bumptech.glide.Glide.with(AppContext.getContext()).load(post.info.imageUrl).crossFade().transform(
                ImageTransformProvider.get()).override(params.width, params.height).into(image);
        bindItemView(holder.itemView, post);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Only the landing, top posts and post types carry data; title and empty space rows are
        // complete once created.
        switch (holder.viewType) {
            case 16:
                if (((PageResult) data).landing != null) {
                    final ImageView bannerImage = (ImageView) holder.getView(R.id.landing_banner);
                    com.bumptech.glide.Glide.with(AppContext.getContext()).load(((PageResult) data).landing.bannerUrl)
                            .transform(ImageTransformProvider.get())
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).crossFade()
                            .into(new AspectRatioImageTarget(bannerImage));
                    final TriangleView triangleView = (TriangleView) holder.getView(R.id.triangle_view);
                    final TextView desView = (TextView) holder.getView(R.id.landing_des);
                    final View desLayout = (View) desView.getParent();
                    final boolean hasDescription = !TextUtils.isEmpty(((PageResult) data).landing.description);
                    if (hasDescription) {
                        // Both styles read colors[0], so a non-null colors array needs at least
                        // one entry. With null colors the current background is kept and only the
                        // text is set.
                        if (((PageResult) data).landing.colors != null) {
                            if (((PageResult) data).landing.backgroundStyle == BackgroundStyle.BACKGROUND) {
                                desLayout.setBackgroundColor(((PageResult) data).landing.colors[0]);
                            } else if (((PageResult) data).landing.backgroundStyle == BackgroundStyle.GRADIENT) {
                                // From Jelly Bean on, an existing GradientDrawable is reused by
                                // updating its colors, which needs that API level. Older versions
                                // get a new drawable through the older setter on every bind.
                                if (DialogHelper.isJellyBeanOrLater()) {
                                    Drawable background = desLayout.getBackground();
                                    if (!(background instanceof GradientDrawable)) {
                                        desLayout.setBackground(new GradientDrawable(
                                                GradientDrawable.Orientation.TOP_BOTTOM,
                                                ((PageResult) data).landing.colors));
                                    } else {
                                        ((GradientDrawable) background).setColors(((PageResult) data).landing.colors);
                                    }
                                } else {
                                    desLayout.setBackgroundDrawable(new GradientDrawable(
                                            GradientDrawable.Orientation.TOP_BOTTOM,
                                            ((PageResult) data).landing.colors));
                                }
                            }
                            
                            triangleView.setColor(((PageResult) data).landing.colors[0]);
                        }
                        
                        desView.setText(((PageResult) data).landing.description);
                        desLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Without a description the whole description block is hidden and the
                        // colors are ignored.
                        desLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 19:
                if (!placeholder) {
                    ((TopPostsLayout) holder.itemView).bindItems(fragment, ((PageResult) data).topPosts, itemClickListener);
                }
                break;
            case 20:
                onBindPostItemViewHolder(holder, position);
                break;
        }
    }
    
    @Override
    public final GenericRequestBuilder getPreloadRequestBuilder(Object itemRaw) {
        final PostItem post = (PostItem) itemRaw;
        return com.bumptech.glide.Glide.with(AppContext.getContext())
                .load(post.info.imageUrl)
                .crossFade()
                .dontAnimate()
                .override(itemWidth, FeedHelper.getImageHeight(post, itemWidth));
    }
    
    @Override
    public final int[] getPreloadSize(Object itemRaw, int adapterPosition, int perItemPosition) {
        final PostItem post = (PostItem) itemRaw;
        return new int[] { itemWidth, FeedHelper.getImageHeight(post, itemWidth) };
    }
    
    @Override
    public final List<PostItem> getPreloadItems(int index) {
        int target = index - headerCount + 1;
        
        if (target < 0) {
            return emptyItems;
        }
        
        // Positions past the end still report type 20, so the size check is what stops reads
        // beyond the last post. When it fails, control falls into default and returns the empty
        // list.
        switch (getItemViewType(target)) {
            case 20:
                target -= 3;
                target = Math.max(0, target);
                if (target < ((PageResult) data).posts.size()) {
                    return ((PageResult) data).posts.subList(target, target + 1);
                }
                // no break
            default:
                return emptyItems;
        }
    }
}
