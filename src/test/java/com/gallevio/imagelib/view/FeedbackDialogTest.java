/*
 * Opens the feedback dialog and presses each of its three buttons in turn. The rate button
 * dismisses the dialog and opens the store page with ACTION_VIEW. The feedback button sends an
 * ACTION_SENDTO mail to the address in the feedback_email resource. The close button dismisses the
 * dialog.
 */
package com.gallevio.imagelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.gallevio.imagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The feedback dialog: rate opens the store page, feedback opens a mail, close dismisses. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {

    @Test
    public void rateAndFeedbackOpenTheirTargets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackDialog feedback = new FeedbackDialog(activity);
        feedback.show(false);
        // The Dialog is fetched once, and later show calls keep using the same object for its
        // button lookups.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rate_btn_view).performClick();
        // Rating closes the dialog before the store page is checked, so the dialog must be shown
        // again for the next button.
        assertFalse(dialog.isShowing());
        // Robolectric queues started activities, and getNextStartedActivity takes them one at a
        // time in the order they were started.
        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("https://market.android.com/details"));

        feedback.show(false);
        dialog.findViewById(R.id.feedback_btn_view).performClick();
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail target is "mailto:" followed by the resource address, with no other parameters
        // in the data string.
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());

        feedback.show(false);
        dialog.findViewById(R.id.feed_back_close_view).performClick();
        assertFalse(dialog.isShowing());
    }
}
