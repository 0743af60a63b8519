/*
 * Keeps the camera UI in step with the filter strip. A selection shows or hides the intensity bar
 * and sets the filter toggle. It can also slide the filter name in from the side that matches the
 * move and post its slide-out after 1500 ms. Applying a filter pushes it into CameraSettings2, the
 * face renderer and the sticker controller's filter params, and also into savedFilterParams when
 * it is not a preview. lastFilterPosition on the fragment carries the previous selection from one
 * call to the next.
 */
package com.gallevio.imagelib.camera;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.filter.FilterConstants;
import com.gallevio.imagelib.filter.FilterSelectListener;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.resources.facesticker.FaceFilterParams;
import com.gallevio.imagelib.resources.filter.FilterGroupInfo;

import comroidapp.baselib.util.DebugLogger;

final class FilterStripListener
	implements FilterSelectListener
{

	final CameraPreivewFragment fragment;

	 FilterStripListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onFilterSelected(int position, String title, boolean showName)
	{
		DebugLogger.debug(String.format("Last position is : %d, curentPosition is %d", new Object[] {
			Integer.valueOf(fragment.lastFilterPosition), Integer.valueOf(position)
		}));
		FilterConstants adapter = fragment.filterListView.getAdapter();
		
		// position indexes the adapter's filter array directly; an out-of-range position throws.
		IFilterInfo filter = adapter.getFilters()[position];
		
		// The bar appears only while the filter panel is shown and the filter's title differs from
		// the localized original name. Its progress is CameraSettings2.maxFps, which
		// onFilterApplied sets to the filter's intensity.
		if (fragment.filterPanel.isShown() && !fragment.getString(R.string.gallevio_imagelib_original).equals(filter.getTitle(fragment.getContext())))
		{
			fragment.filterIntensityBar.setVisibility(View.VISIBLE);
			fragment.filterIntensityBar.setProgress(CameraSettings2.maxFps);
		} else
		{
			fragment.filterIntensityBar.setVisibility(View.GONE);
		}
		
		fragment.filterToggle.setChecked(position > 0);
		
		// showName drives only the name banner. lastFilterPosition is updated either way.
		if (showName)
		{
			if (!fragment.filterNameText.isShown())
			{
				fragment.filterNameText.setVisibility(View.VISIBLE);
			}
			// Both animations are loaded on first use and cached on the fragment for later
			// selections.
			if (fragment.leftInAnimation == null)
			{
				fragment.leftInAnimation = AnimationUtils.loadAnimation(fragment.filterNameText.getContext(), R.anim.gallevio_imagelib_from_left_in_anim);
			}
			if (fragment.rightInAnimation == null)
			{
				fragment.rightInAnimation = AnimationUtils.loadAnimation(fragment.filterNameText.getContext(), R.anim.gallevio_imagelib_from_right_in_anim);
			}
			
			Animation animation = fragment.leftInAnimation;
			Runnable runnable = fragment.leftOutRunnable;
			
			// A move to a lower position uses the left-in pair, and staying or moving up uses the
			// right-in pair. For example, 3 to 2 goes left, while 2 to 3 and 2 to 2 go right.
			if (fragment.lastFilterPosition - position > 0)
			{
				animation = fragment.leftInAnimation;
				runnable = fragment.leftOutRunnable;
			} else
			{
				animation = fragment.rightInAnimation;
				runnable = fragment.rightOutRunnable;
			}
			// wrapping around between the first and the last real filter keeps the swipe direction
			if (fragment.lastFilterPosition == adapter.getFilters().length - 2 && position == 0)
			{
				animation = fragment.rightInAnimation;
				runnable = fragment.rightOutRunnable;
			}
			// Example with 6 entries: length - 2 is 4. So 0 to 4 uses the left-in pair here, and 4
			// to 0 uses the right-in pair above, overriding the plain comparison.
			if (position == adapter.getFilters().length - 2 && fragment.lastFilterPosition == 0)
			{
				animation = fragment.leftInAnimation;
				runnable = fragment.leftOutRunnable;
			}
			// The more button's title leaves the name banner empty instead of showing it as a
			// filter name.
			if (title.equals(fragment.getString(R.string.filter_more_button)))
			{
				fragment.filterNameText.setText("");
			} else
			{
				fragment.filterNameText.setText(title);
			}
			// Pending slide-outs from earlier selections are removed first, so only the newest
			// name is hidden after 1500 ms.
			fragment.filterNameText.clearAnimation();
			fragment.filterNameText.removeCallbacks(fragment.leftOutRunnable);
			fragment.filterNameText.removeCallbacks(fragment.rightOutRunnable);
			fragment.filterNameText.postDelayed(runnable, 1500L);
			fragment.filterNameText.startAnimation(animation);
		}
		fragment.lastFilterPosition = position;
	}

	/**
	 * The intensity bar is hidden while the panel is expanded and shown when it collapses,
	 * whatever filter is selected.
	 */
	@Override
	public final void onPanelExpanded(boolean expanded)
	{
		if (expanded)
		{
			fragment.filterIntensityBar.setVisibility(View.GONE);
		} else
		{
			fragment.filterIntensityBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onFilterApplied(FilterGroupInfo group, IFilterInfo filter, boolean preview)
	{
		// Here maxFps holds the filter intensity, and onFilterSelected reads it back as the bar's
		// progress.
		CameraSettings2.previewFormat = filter.getFilterType();
		CameraSettings2.currentGroup = group;
		CameraSettings2.currentFilter = filter;
		CameraSettings2.maxFps = filter.getIntensity();
		fragment.faceRenderer.setFilter(filter);
		fragment.faceRenderer.setFilterAlphaValue(CameraSettings2.maxFps);
		FaceFilterParams params = fragment.stickerController.getFilterParams();
		// group.id must be numeric, or Integer.parseInt throws NumberFormatException.
		params.smooth = Integer.parseInt(group.id);
		params.lighten = filter.getCategory();
		params.filter = filter.getFilterType();
		params.contour = filter.getIntensity();
		// When preview is false the choice is also saved, and the saved beauty levels are re-applied
		// to the renderer.
		if (!preview)
		{
			fragment.savedFilterParams.smooth = Integer.parseInt(group.id);
			fragment.savedFilterParams.lighten = filter.getCategory();
			fragment.savedFilterParams.filter = filter.getFilterType();
			fragment.savedFilterParams.contour = filter.getIntensity();
			 fragment.faceRenderer.setSmoothLevel(fragment.savedFilterParams.blur);
			 fragment.faceRenderer.setBigEyeLevel(fragment.savedFilterParams.bigEye);
			 fragment.faceRenderer.setThinFaceLevel(fragment.savedFilterParams.thinFace);
		}
	}

	/**
	 * Opens the filter group list and its mask, scrolled to the first entry, but only while the
	 * filter panel is shown.
	 */
	@Override
	public final void onMoreClicked(View view)
	{
		if (fragment.filterPanel.isShown())
		{
			fragment.filterGroupList.setVisibility(View.VISIBLE);
			fragment.filterGroupList.setSelection(0);
			fragment.filterGroupMask.setVisibility(View.VISIBLE);
		}
	}

}
