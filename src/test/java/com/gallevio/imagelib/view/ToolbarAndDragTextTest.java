/*
 * Checks that the toolbar popup binds its buttons and passes clicks through, and that the
 * draggable text label follows the finger. A MenuListener records bind and click ids in order.
 * Touch events go straight to DragTextView.onTouch with hand-built MotionEvents, starting from the
 * rectangle set by setLayoutRect.
 */
package com.gallevio.imagelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.imagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The toolbar popup (ratio, timer, settings) and typed text dragged over the preview. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarAndDragTextTest {

    @Test
    public void toolbarPopupBindsAndForwardsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup menu = (ViewGroup) View.inflate(activity, R.layout.toolbar_menu_popup, null);
        final List<Integer> bound = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        ToolbarMenuPopup popup = new ToolbarMenuPopup(menu, true, new MenuListener() {
            @Override public void onButtonClick(View view) { clicked.add(view.getId()); }
            @Override public void onButtonBound(View view) { bound.add(view.getId()); }
            @Override public void onToggleChanged(View view, boolean b) { }
        });
        // Creating the popup binds exactly two buttons, the aspect ratio toggle first and then the
        // timer.
        assertEquals(2, bound.size());
        assertTrue(bound.get(0) == R.id.toolbar_menu_button_aspect_radio);
        assertTrue(bound.get(1) == R.id.toolbar_menu_timer);

        MultiToggleImageButton ratio = menu.findViewById(R.id.toolbar_menu_button_aspect_radio);
        // Three values with their icons, starting at index 0 ("full").
        ratio.setValues(new String[] {"full", "standard", "square"},
                new int[] {R.drawable.timer_close, R.drawable.timer_close_black, R.drawable.timer_close}, 0);
        ratio.performClick();
        // One click moves from index 0 to index 1, "standard".
        assertEquals("standard", ratio.getValue());

        menu.findViewById(R.id.toolbar_menu_aspect_radio).performClick();
        menu.findViewById(R.id.toolbar_menu_setting).performClick();
        // Three clicks were made but only two reached onButtonClick, so the ratio toggle click
        // does not go through the listener's click callback.
        assertEquals(2, clicked.size());
        assertTrue(clicked.get(1) == R.id.toolbar_menu_setting);
        popup.dismiss();
    }

    @Test
    public void typedTextDragsWithTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragTextView text = new DragTextView(activity);
        text.setText("hello");
        text.setLayoutRect(50, 300, 150, 350);
        long t = SystemClock.uptimeMillis();
        // The rectangle is 50,300 to 150,350. The finger goes down at 100,325 and moves to
        // 130,345, a change of dx 30 and dy 20.
        text.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 325, 0));
        text.onTouch(text, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 345, 0));
        text.onTouch(text, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 345, 0));
        assertTrue(text.getHasDraged());
        // The view moves by the finger's change: left 50 + 30 = 80 and top 300 + 20 = 320.
        assertEquals(80, text.getLeft());
        assertEquals(320, text.getTop());
    }

    @Test
    public void straightUpOrDownDragIsNoTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragTextView text = new DragTextView(activity);
        text.setText("hello");
        text.setLayoutRect(50, 300, 150, 350);
        final boolean[] tapped = {false};
        text.setOnClickListener(v -> tapped[0] = true);
        long t = SystemClock.uptimeMillis();
        text.onTouch(text, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 325, 0));
        // A move from 100,325 to 100,365 has dx 0 and dy 40, so it is purely vertical.
        text.onTouch(text, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 365, 0));
        text.onTouch(text, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 365, 0));
        // The top goes from 300 to 340, and the drag stops the click listener from firing when the
        // finger lifts.
        assertEquals(340, text.getTop());
        assertFalse(tapped[0]);
    }
}
