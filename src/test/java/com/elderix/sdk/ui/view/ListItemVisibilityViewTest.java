/*
 * Checks that a ListItemVisibilityView still reports itself visible after a ListView recycles it
 * for another position. The adapter serves 50 rows, each 100 pixels tall, in a list 300 pixels
 * tall. It reuses convertView whenever the list passes one back, so one view object can show
 * different items over time.
 */
package com.elderix.sdk.ui.view;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListItemVisibilityViewTest {

    /** A row that the list reuses for another item is judged by the item it shows now. */
    @Test
    public void aRecycledRowIsJudgedByItsNewItem() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 50;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reusing convertView is what lets the list hand the same row object to a new
                // position when it scrolls.
                View row = convertView != null ? convertView : new ListItemVisibilityView(activity);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        // With 300 pixels of height and 100-pixel rows, items 0 to 2 fill the list at first.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        ShadowLooper.idleMainLooper();
        ListItemVisibilityView first = (ListItemVisibilityView) list.getChildAt(0);
        assertTrue(first.isVisibleInList());

        // After 150 pixels the shown range is 150 to 450, which covers items 1 to 4. Item 0 lies
        // fully above it, so its view is free to be reused for item 3 or 4.
        list.scrollListBy(150);   // the first row goes off the top and comes back at the bottom
        ShadowLooper.idleMainLooper();
        // The same object still being a child of the list shows that it was reused rather than
        // detached.
        assertSame(list, first.getParent());   // recycled for one of the rows now shown
        assertTrue(first.isVisibleInList());
    }
}
