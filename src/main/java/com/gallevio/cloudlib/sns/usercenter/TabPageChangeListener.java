package com.gallevio.cloudlib.sns.usercenter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps SlidingTabLayout's strip and scroll position in step with the ViewPager, then forwards
 * every event to mPageChangeListener.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    private int scrollState;
    final SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout slidingtablayout) {
        tabLayout = slidingtablayout;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
        int k = tabLayout.mTabStrip.getChildCount();
        // Positions outside the strip are ignored, for example before any tabs exist.
        if ((k == 0) || (i < 0) || (i >= k)) {
            return;
        } else {
            tabLayout.mTabStrip.setSelection(i, f);
            View view = tabLayout.mTabStrip.getChildAt(i);
            // Pixel offset into the current tab: a width of 200 and an offset of 0.25 give 50.
            int l = view == null ? 0 : (int)((float)view.getWidth() * f);
            tabLayout.scrollToTab(i, l);
            if (tabLayout.mPageChangeListener != null)
                tabLayout.mPageChangeListener.onPageScrolled(i, f, j);
            return;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        scrollState = i;
        if (tabLayout.mPageChangeListener != null)
            tabLayout.mPageChangeListener.onPageScrollStateChanged(i);
    }

    @Override
    public final void onPageSelected(int i) {
        // Jumps only when idle (state 0). During a drag or settle, onPageScrolled already moves
        // the strip.
        if (scrollState == 0) {
            tabLayout.mTabStrip.setSelection(i, 0.0F);
            tabLayout.scrollToTab(i, 0);
        }
        for (int j = 0; j < tabLayout.mTabStrip.getChildCount(); j++) {
            View view = tabLayout.mTabStrip.getChildAt(j);
            boolean flag;
            if (i == j)
                flag = true;
            else
                flag = false;
            view.setSelected(flag);
        }

        if (tabLayout.mPageChangeListener != null)
            tabLayout.mPageChangeListener.onPageSelected(i);
    }
}
