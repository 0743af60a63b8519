/*
 * Turns a tap on a tab into a page change: the tapped view is looked up among the tab strip's
 * children and the view pager moves to its index.
 */
package com.gallevio.cloudlib.sns.usercenter;

import android.view.View;

final class TabClickListener implements android.view.View.OnClickListener {
    final SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout slidingtablayout) {
        tabLayout = slidingtablayout;
    }

    @Override
    public final void onClick(View view) {
        // Linear search by identity; a view that is not a child of the strip leaves the page
        // unchanged.
        for (int i = 0; i < tabLayout.mTabStrip.getChildCount(); i++) {
            if(view == tabLayout.mTabStrip.getChildAt(i)) {
                tabLayout.mViewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
