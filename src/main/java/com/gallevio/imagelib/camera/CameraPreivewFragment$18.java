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

final class CameraPreivewFragment$18
	implements FilterSelectListener
{

	final CameraPreivewFragment fragment;

	 CameraPreivewFragment$18(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onFilterSelected(int i, String s, boolean flag)
	{
		DebugLogger.debug(String.format("Last position is : %d, curentPosition is %d", new Object[] {
			Integer.valueOf(fragment.lastFilterPosition), Integer.valueOf(i)
		}));
		FilterConstants filterconstants = fragment.filterListView.getAdapter();
		
		// i indexes the adapter's filter array directly; an out-of-range position throws.
		IFilterInfo ifilterinfo = filterconstants.getFilters()[i];
		
		// The bar shows only while the filter panel is visible and the title differs from the
		// original string. Its progress is CameraSettings2.maxFps, which onFilterApplied sets.
		if (fragment.filterPanel.isShown() && !fragment.getString(R.string.gallevio_imagelib_original).equals(ifilterinfo.getTitle(fragment.getContext())))
		{
			fragment.filterIntensityBar.setVisibility(0);
			fragment.filterIntensityBar.setProgress(CameraSettings2.maxFps);
		} else
		{
			fragment.filterIntensityBar.setVisibility(8);
		}
		
		// The toggle is checked for any position past 0.
		fragment.filterToggle.setChecked(i > 0);
		
		// flag drives only the name banner. lastFilterPosition is updated either way.
		if (flag)
		{
			if (!fragment.filterNameText.isShown())
			{
				fragment.filterNameText.setVisibility(0);
			}
			if (fragment.leftInAnimation == null)
			{
				fragment.leftInAnimation = AnimationUtils.loadAnimation(fragment.filterNameText.getContext(), R.anim.gallevio_imagelib_from_left_in_anim);
			}
			if (fragment.rightInAnimation == null)
			{
				fragment.rightInAnimation = AnimationUtils.loadAnimation(fragment.filterNameText.getContext(), R.anim.gallevio_imagelib_from_right_in_anim);
			}
			
			Object obj = fragment.leftInAnimation;
			Runnable runnable = fragment.leftOutRunnable;
			
			// Moving to a lower index slides in from the left, otherwise from the right. For
			// example, 4 to 3 uses the left side.
			if (fragment.lastFilterPosition - i > 0)
			{
				obj = fragment.leftInAnimation;
				runnable = fragment.leftOutRunnable;
			} else
			{
				obj = fragment.rightInAnimation;
				runnable = fragment.rightOutRunnable;
			}
			// wrapping around between the first and the last real filter keeps the swipe direction
			if (fragment.lastFilterPosition == filterconstants.getFilters().length - 2 && i == 0)
			{
				obj = fragment.rightInAnimation;
				runnable = fragment.rightOutRunnable;
			}
			if (i == filterconstants.getFilters().length - 2 && fragment.lastFilterPosition == 0)
			{
				obj = fragment.leftInAnimation;
				runnable = fragment.leftOutRunnable;
			}
			// The more button shows an empty name.
			if (s.equals(fragment.getString(R.string.filter_more_button)))
			{
				fragment.filterNameText.setText("");
			} else
			{
				fragment.filterNameText.setText(s);
			}
			// Hide runnables still pending from the previous switch are removed, so only the
			// newest one hides the name, 1.5 s later.
			fragment.filterNameText.clearAnimation();
			fragment.filterNameText.removeCallbacks(fragment.leftOutRunnable);
			fragment.filterNameText.removeCallbacks(fragment.rightOutRunnable);
			fragment.filterNameText.postDelayed(runnable, 1500L);
			fragment.filterNameText.startAnimation(((Animation) (obj)));
		}
		fragment.lastFilterPosition = i;
	}

	@Override
	public final void onPanelExpanded(boolean flag)
	{
		if (flag)
		{
			fragment.filterIntensityBar.setVisibility(8);
		} else
		{
			fragment.filterIntensityBar.setVisibility(0);
		}
	}

	@Override
	public final void onFilterApplied(FilterGroupInfo filtergroupinfo, IFilterInfo ifilterinfo, boolean flag)
	{
		CameraSettings2.previewFormat = ifilterinfo.getFilterType();
		CameraSettings2.currentGroup = filtergroupinfo;
		CameraSettings2.currentFilter = ifilterinfo;
		CameraSettings2.maxFps = ifilterinfo.getIntensity();
		fragment.faceRenderer.setFilter(ifilterinfo);
		fragment.faceRenderer.setLightenFaceLevel(CameraSettings2.maxFps);
		FaceFilterParams facefilterparams = fragment.stickerController.getFilterParams();
		// Integer.parseInt throws NumberFormatException if the group id is not numeric.
		facefilterparams.smooth = Integer.parseInt(filtergroupinfo.id);
		facefilterparams.lighten = ifilterinfo.getCategory();
		facefilterparams.filter = ifilterinfo.getFilterType();
		facefilterparams.contour = ifilterinfo.getIntensity();
		// When flag is false the choice is also saved, and the saved beauty levels are re-applied
		// to the renderer.
		if (!flag)
		{
			fragment.savedFilterParams.smooth = Integer.parseInt(filtergroupinfo.id);
			fragment.savedFilterParams.lighten = ifilterinfo.getCategory();
			fragment.savedFilterParams.filter = ifilterinfo.getFilterType();
			fragment.savedFilterParams.contour = ifilterinfo.getIntensity();
			 fragment.faceRenderer.setSmoothLevel(fragment.savedFilterParams.blur);
			 fragment.faceRenderer.setBigEyeLevel(fragment.savedFilterParams.bigEye);
			 fragment.faceRenderer.setThinFaceLevel(fragment.savedFilterParams.thinFace);
		}
	}

	@Override
	public final void onMoreClicked(View view)
	{
		// The group list opens only from a visible filter panel and always starts at its first
		// entry.
		if (fragment.filterPanel.isShown())
		{
			fragment.filterGroupList.setVisibility(0);
			fragment.filterGroupList.setSelection(0);
			fragment.filterGroupMask.setVisibility(0);
		}
	}

}
