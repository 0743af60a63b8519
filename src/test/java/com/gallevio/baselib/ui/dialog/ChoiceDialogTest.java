/*
 * Tests ChoiceDialog in a plain Robolectric activity. One test shows a titled list of three
 * choices, picks the second row and presses OK, then expects the callback to get type 0 with index
 * 1 and the dialog to close. The other presses cancel and expects type 1. Each callback writes
 * into a final int array, because a lambda cannot assign a local variable.
 */
package com.gallevio.baselib.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    @Test
    public void showsItemsAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 marks "not reported", so a callback that never fires fails the asserts below.
        final int[] reported = {-1, -1};
        ChoiceDialog dialog = new ChoiceDialog(activity);
        // The layout type is set before setChoices and showSafely, as both tests do.
        dialog.setLayoutType(1);
        dialog.setChoices("Camera mode", new CharSequence[]{"Smart", "Video", "Manual"}, 0);
        dialog.setCallback((type, selected) -> {
            reported[0] = type;
            reported[1] = selected;
        });
        dialog.showSafely();
        // Runs any work posted to the main looper so the dialog is actually showing before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());

        assertEquals("Camera mode", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.dialog_choice_list);
        assertEquals(3, list.getAdapter().getCount());
        // Builds the adapter's view for position 1, the "Video" choice, to read its text and to
        // pass as the clicked row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Video", ((TextView) row.findViewById(R.id.dialog_choice_text)).getText().toString());

        // Position 1 and id 1 select "Video", replacing the initial selection of 0.
        list.performItemClick(row, 1, 1);
        dialog.findViewById(R.id.choice_dialog_ok).performClick();
        // OK reports type 0 together with the selected index, 1 here rather than the initial 0.
        assertEquals(0, reported[0]);
        assertEquals(1, reported[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelReportsTypeOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] reported = {-1, -1};
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.setLayoutType(1);
        // A null title and an initial selection of 1.
        dialog.setChoices(null, new CharSequence[]{"Smart", "Video"}, 1);
        dialog.setCallback((type, selected) -> reported[0] = type);
        dialog.showSafely();
        dialog.findViewById(R.id.choice_dialog_cancel).performClick();
        // Cancel reports type 1. Only the type is captured, so the index reported with it is not
        // checked.
        assertEquals(1, reported[0]);
    }
}
