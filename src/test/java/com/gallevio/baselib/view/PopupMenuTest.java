/*
 * Tests PopupMenu and ItemPopupMenu, both anchored to a Button that fills a Robolectric activity.
 * Each test sets a listener and shows the menu with a tag. It reads the row texts back from the
 * popup's ListView, clicks one row, and checks what the listener got and that the popup closed.
 * The helpers shownRows and clickRow work on the menu's popupWindow field, so they depend on the
 * popup's content view being that ListView.
 */
package com.gallevio.baselib.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevio.baselib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {
    /**
     * Set in setUp and used as the anchor by both tests.
     */
    private Button anchor;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new Button(activity);
        // The anchor must be attached to a window before a popup can be shown against it; idling
        // the looper lets the first layout finish.
        activity.setContentView(anchor);
        ShadowLooper.idleMainLooper();
    }

    /** Texts of the rows the popup's list shows. */
    private static String[] shownRows(PopupWindow window) {
        // The window must already be showing. Idling then lays out the list, because getChildCount
        // counts only rows that have been laid out.
        assertTrue(window.isShowing());
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) window.getContentView();
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id.popup_item)).getText().toString();
        }
        return rows;
    }

    private static void clickRow(PopupWindow window, int position) {
        ListView list = (ListView) window.getContentView();
        // The item id comes from the list's adapter, so the click carries the same id a real tap
        // on that row would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void popupMenuShowsItemsAndReportsChosenOne() {
        PopupMenu menu = new PopupMenu(anchor.getContext(), new String[] {"Copy", "Share", "Delete"});
        final int[] chosen = {-1, -1};
        menu.setOnStringItemClickListener(new OnStringItemClickListener() {
            @Override
            public void onStringItemClick(int position, int tag) {
                chosen[0] = position;
                chosen[1] = tag;
            }
        });
        // 7 is a tag the menu hands back with the clicked position.
        menu.show(anchor, 7);

        assertArrayEquals(new String[] {"Copy", "Share", "Delete"}, shownRows(menu.popupWindow));
        clickRow(menu.popupWindow, 2);
        // Position 2 is "Delete" and 7 is the tag passed to show.
        assertArrayEquals(new int[] {2, 7}, chosen);
        assertFalse(menu.popupWindow.isShowing());
    }

    @Test
    public void itemPopupMenuShowsItemsAndReportsChosenId() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(10, "Report"));
        items.add(new MenuItem(20, "Block"));
        // A menu built from MenuItem objects; the two trailing 0 arguments are passed as they
        // stand.
        ItemPopupMenu menu = new ItemPopupMenu(anchor.getContext(), items, 0, 0);
        final int[] chosen = {-1, -1, -1};
        menu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemSelected(int itemId, int position, int tag) {
                chosen[0] = itemId;
                chosen[1] = position;
                chosen[2] = tag;
            }
        });
        menu.show(anchor, 3);

        assertArrayEquals(new String[] {"Report", "Block"}, shownRows(menu.popupWindow));
        clickRow(menu.popupWindow, 1);
        // The listener gets the chosen item's own id, 20 for "Block", then its position 1 and the
        // tag 3.
        assertArrayEquals(new int[] {20, 1, 3}, chosen);
        assertFalse(menu.popupWindow.isShowing());
    }
}
