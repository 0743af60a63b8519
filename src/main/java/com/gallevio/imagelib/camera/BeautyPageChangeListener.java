/*
 * Shows the fragment's filter intensity bar or hides it each time the beauty panel's pager settles
 * on a page; scroll callbacks do nothing. It reads the fragment's filter strip and sets the bar
 * directly, so those views must exist first.
 */
package com.gallevio.imagelib.camera;

import android.view.View;

final class BeautyPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final CameraPreivewFragment fragment;

	 BeautyPageChangeListener(CameraPreivewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		// The intensity bar shows only on page 0 while a filter other than position 0 is selected.
		if (position == 0 && fragment.filterListView.getSelectedItemPosition() != 0)
		{
			fragment.filterIntensityBar.setVisibility(View.VISIBLE);
			return;
		} else
		{
			fragment.filterIntensityBar.setVisibility(View.GONE);
			return;
		}
	}
}
