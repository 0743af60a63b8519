/*
 * Starts MainActivity through the MainPages rule, which destroys it after the test. It checks that
 * the tab strip and the pager share a parent, that the strip has one tab per page and that
 * clicking tab i moves the pager to page i.
 */
package com.cmcm.magicam;

import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.cloudlib.sns.usercenter.SlidingTabLayout;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final MainPages pages = new MainPages();


    @Test
    public void startsWithTabStripOverPager() {
        MainActivity activity = pages.start();
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.main_tabs);
        MainViewPager pager = (MainViewPager) activity.findViewById(R.id.main_pager);
        // A shared parent means the tabs sit beside the pager in one container, not inside it.
        assertSame(tabs.getParent(), pager.getParent());
        // One tab a page, in the pager's order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // The strip is the tab layout's first child, and its child count must equal the adapter's
        // page count.
        assertEquals(pager.getAdapter().getCount(), strip.getChildCount());
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper(); // each tap is its own event: what it posted runs before the next
            assertEquals(i, pager.getCurrentItem());
        }
    }
}
