/*
 * Checks that setChecked and toggle on an attached TypefacedTextView show up in its drawable state
 * at once, by looking for android.R.attr.state_checked in that state.
 */
package com.gallevio.baselib.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TypefacedTextViewTest {

    private static boolean showsChecked(TypefacedTextView view) {
        // getDrawableState returns the view's current state attributes; the view counts as checked
        // when state_checked is among them.
        return Arrays.stream(view.getDrawableState()).anyMatch(state -> state == android.R.attr.state_checked);
    }

    /** Checking a shown view, or toggling it, shows in its drawable state at once. */
    @Test
    public void checkingAShownViewShowsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TypefacedTextView view = new TypefacedTextView(activity);
        // The view is set as the content view so it is attached to a window, as the test's name
        // requires.
        activity.setContentView(view);
        assertFalse(showsChecked(view));
        view.setChecked(true);
        assertTrue(showsChecked(view));
        view.toggle();
        assertFalse(showsChecked(view));
    }
}
