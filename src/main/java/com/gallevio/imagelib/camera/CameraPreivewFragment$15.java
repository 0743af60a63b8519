package com.gallevio.imagelib.camera;

final class CameraPreivewFragment$15 implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final CameraPreivewFragment fragment;

	 CameraPreivewFragment$15(CameraPreivewFragment cameraprevifragment)
	{
		fragment = cameraprevifragment;
	}

	@Override
	public final void onPageScrollStateChanged(int i)
	{
	}

	@Override
	public final void onPageScrolled(int i, float f, int j)
	{
	}

	@Override
	public final void onPageSelected(int i)
	{
		// The intensity bar shows only on page 0 while a filter other than position 0 is selected.
		if (i == 0 && fragment.filterListView.getSelectedItemPosition() != 0)
		{
			fragment.filterIntensityBar.setVisibility(0);
			return;
		} else
		{
			fragment.filterIntensityBar.setVisibility(8);
			return;
		}
	}
}
