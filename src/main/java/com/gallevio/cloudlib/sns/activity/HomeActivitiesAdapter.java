/*
 * Shows a vertical list of activity banners in a RecyclerView and feeds the same items to image
 * preloading and exposure tracking. The constructor computes every item size once from the screen
 * width. setData stores the list and attaches a click tracker to each item. onBindViewHolder then
 * sizes the views, loads the banner through Glide and binds the counters. The preload methods
 * request banners at exactly the bound size (itemWidth × imageHeight), so a preloaded image
 * matches the cache entry used at bind time.
 */
package com.gallevio.cloudlib.sns.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.ViewHolder;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.baselib.sns.ui.list.exposure.ExposureViewHolder;
import com.gallevio.baselib.view.RoundImageView;
import com.gallevio.baselib.view.RoundRectDrawable;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.topic.BaseTopicAdapter;
import com.gallevio.cloudlib.sns.videolist.preload.source.ExposureItemSource;

import java.util.List;

final class HomeActivitiesAdapter extends BaseTopicAdapter implements ExposureItemSource {

	private final LayoutInflater inflater;
	/**
	 * Banner height derived from itemWidth. It is shared by the bind code and both preload methods
	 * so their Glide requests use the same size.
	 */
	private final int imageHeight;
	/**
	 * Height of the overlay view at the bottom of the banner: a quarter of imageHeight.
	 */
	private final int maskHeight;
	/**
	 * Pixel gap used at both sides of each item and between items.
	 */
	private final int margin;
	private final int cornerRadius;

	/**
	 * Builds the request used by the preloader. It uses the same banner URL, disk strategy and
	 * override size as onBindViewHolder, so the preloaded image is served from cache when the item
	 * is bound.
	 */
	public final GenericRequestBuilder getPreloadRequestBuilder(Object item) {
		return Glide.with(AppContext.getAppContext()).load(((HomeActivityItem)item).banner).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(itemWidth, imageHeight);
	}

	public final int[] getPreloadSize(Object item, int adapterPosition, int perItemPosition) {
		return new int[]{itemWidth, imageHeight};
	}

	public HomeActivitiesAdapter(Fragment fragment, View.OnClickListener listener, int category) {
		super(fragment, listener, category);
		inflater = LayoutInflater.from(context);
		margin = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp6);
		// Worked example: with screenWidth 1080 and margin 18, itemWidth = 1080 - 36 = 1044. Then
		// imageHeight = (int)(1044 / 2.2) = 474, and maskHeight = 474 / 4 = 118.
		itemWidth = screenWidth - margin * 2;
		imageHeight = (int)(itemWidth / 2.2F);
		maskHeight = imageHeight / 4;
		cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp3);
	}

	@Override
	public final void setData(Object data) {
		final HomeActivityItemList list = (HomeActivityItemList)data;
		// The base class stores the data before any trackers are attached, so getItemCount and
		// binding see the same list object.
		super.setData(data);
		if (list != null) {
			for (HomeActivityItem homeActivityItem : list) {
				// For each non-null item, the key is its tag or, when the tag is empty, its id as
				// text. A null entry gets no tracker.
				String key = homeActivityItem != null ? homeActivityItem.getKey() : "null";
				if (homeActivityItem != null) {
					homeActivityItem.setTracker(new ClickTracker((byte) 12, key, (byte) 1, (byte) 0));
				}
			}
		}
	}

	public final int getItemCount() {
		// No data yields zero rows instead of a cast on null.
		return (data == null) ? 0 : ((HomeActivityItemList)data).size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder)holder;
		RoundImageView image = (RoundImageView) viewHolder.getView(R.id.home_activities_item_image);
		View mask = viewHolder.getView(R.id.home_activities_item_image_mask);
		TextView viewCountText = (TextView) viewHolder.getView(R.id.home_activities_item_view_text);
		TextView timeText  = (TextView) viewHolder.getView(R.id.home_activities_item_time_text);
		ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams)viewHolder.itemView.getLayoutParams();
		// Only the first row gets a top margin, so the gap between rows stays one margin wide
		// instead of two.
		if (position == 0) {
			itemParams.topMargin = itemParams.bottomMargin = margin;
		} else {
			itemParams.topMargin = 0;
			itemParams.bottomMargin = margin;
		}

		image.setCornerRadius(cornerRadius);

		ViewGroup.LayoutParams params = image.getLayoutParams();
		params.width = itemWidth;
		params.height = imageHeight;

		params = mask.getLayoutParams();
		params.width = itemWidth;
		params.height = maskHeight;
		// Assumes data is set and position is within the list; getItemCount is zero when data is
		// null, so binding does not happen then.
		HomeActivityItem item = ((HomeActivityItemList)data).get(position);
		// Grey rounded placeholder with the same corner radius as the image, shown until the
		// bitmap arrives.
		RoundRectDrawable placeholder = new RoundRectDrawable(0xffdcdcdc);
		placeholder.setRadius(cornerRadius);
		placeholder.setAntiAlias(true);
		Glide.with(AppContext.getAppContext()).load(item.banner)
		.asBitmap().dontAnimate().placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(itemWidth, imageHeight).into(image);

		// Cached items hide the view count and remaining-time texts. Other items show them again,
		// because a recycled holder may have hidden them.
		if(item.cached){
			viewCountText.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
		}else{
			viewCountText.setText(String.valueOf(item.viewCount));
			timeText.setText(item.getRemainingText(context));

			viewCountText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
		}
		bindItemView(((ViewHolder)holder).itemView, item);
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.cloudlib_home_activities_item, parent, false);
		view.setOnClickListener(itemClickListener);
		return new ViewHolder(view, viewType);
	}

	/**
	 * Converts an adapter position to a list index by removing the header rows. Header positions
	 * return the shared empty list, and any other position returns a one-item view of the list.
	 * The index must stay below the list size, or subList throws.
	 */
	public final List<HomeActivityItem> getPreloadItems(int index) {
		index -= headerCount;
		if(index < 0)
			return emptyItems;
		return ((HomeActivityItemList)data).subList(index, index + 1);
	}

	/**
	 * Looks up the item at the given index without subtracting header rows. It returns null when
	 * there is no data or the index is out of range.
	 */
	public final ExposureViewHolder getExposureViewHolder(int index) {
		int a = data != null ? ((HomeActivityItemList)data).size() : 0;
		return index >= 0 && index < a ? ((HomeActivityItemList)data).get(index) : null;
	}

	public final int getExposureItemCount() {
		return getItemCount();
	}
}
