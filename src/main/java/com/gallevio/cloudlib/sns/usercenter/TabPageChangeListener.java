/*
 * Keeps the sliding tab strip in step with its view pager. Scroll events move the selection
 * indicator and scroll the strip by the fraction of the tab passed; page selection marks exactly
 * one tab as selected. Every event is then passed on to the layout's own page listener, if one is
 * set.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Latest pager scroll state, read by onPageSelected to decide whether to jump the strip.
     */
    private int scrollState;
    final SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabCount = tabLayout.mTabStrip.getChildCount();
        // Positions outside the strip's children, or an empty strip, are ignored and not passed
        // on.
        if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
            return;
        } else {
            // positionOffset, from 0 to 1, places the indicator between this tab and the next.
            tabLayout.mTabStrip.setSelection(position, positionOffset);
            View view = tabLayout.mTabStrip.getChildAt(position);
            // Pixel offset into the current tab, e.g. a 200px-wide tab at offset 0.25 gives 50.
            int tabOffset = view == null ? 0 : (int)((float)view.getWidth() * positionOffset);
            // Keeps the current tab in view as the page is dragged.
            tabLayout.scrollToTab(position, tabOffset);
            if (tabLayout.mPageChangeListener != null)
                tabLayout.mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            return;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Stored before forwarding so onPageSelected sees the state current at its call.
        scrollState = state;
        if (tabLayout.mPageChangeListener != null)
            tabLayout.mPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public final void onPageSelected(int position) {
        // Jumps only when idle. During a drag or settle, onPageScrolled already moves
        // the strip.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabLayout.mTabStrip.setSelection(position, 0.0F);
            tabLayout.scrollToTab(position, 0);
        }
        // Marks only the tab at position as selected; all others are cleared.
        for (int j = 0; j < tabLayout.mTabStrip.getChildCount(); j++) {
            View view = tabLayout.mTabStrip.getChildAt(j);
            boolean selected;
            if (position == j)
                selected = true;
            else
                selected = false;
            view.setSelected(selected);
        }

        // Forwarded after the strip has been updated.
        if (tabLayout.mPageChangeListener != null)
            tabLayout.mPageChangeListener.onPageSelected(position);
    }
}
