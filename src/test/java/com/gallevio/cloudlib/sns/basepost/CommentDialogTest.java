/*
 * Checks how CommentDialog routes its buttons and the back key to a CommentActionCallback. Every
 * dialog opens in a new FragmentActivity with the same title, message and delete button, and only
 * the second button's label varies. Each click is followed by idling the main looper, so work
 * posted by the click runs before anything is asserted. Callbacks append a word to the shared
 * answers buffer, so one assertion checks the order in which four dialogs answered.
 */
package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.gallevio.cloudlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The confirm button confirms, the second button is the check choice (else a cancel), back cancels. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {
    /**
     * JUnit makes a new test instance for each test, so this buffer starts empty for each test.
     */
    private final StringBuilder answers = new StringBuilder();

    private AlertDialog show(CommentActionCallback callback, int negativeRes) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new CommentDialog(callback).show(activity, R.string.sns_confirm, R.string.cloud_comments_delete_message,
                R.string.cloud_delete, negativeRes);
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs whatever the click posted to the main looper, such as the callback or the
        // dismissal.
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void eachButtonAndBackReachTheirAnswer() {
        CommentActionCallback cancelOnly = new CommentActionCallback() {
            @Override
            public void onConfirm() {
                answers.append("confirm ");
            }

            @Override
            public void onCancel() {
                answers.append("cancel ");
            }
        };
        click(show(cancelOnly, R.string.cloud_cancel), DialogInterface.BUTTON_POSITIVE);
        click(show(cancelOnly, R.string.cloud_cancel), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = show(cancelOnly, R.string.cloud_cancel);
        // Back on a dialog whose callback has no onCheck is expected to call onCancel, which adds
        // the third word.
        dialog.onBackPressed();
        ShadowLooper.shadowMainLooper().idle();
        assertFalse(dialog.isShowing());

        // This callback overrides onCheck, so the same second button now adds "check " where
        // cancelOnly added "cancel ". The full buffer is confirm, cancel, cancel from back, and
        // check.
        click(show(new CommentActionCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCheck() {
                answers.append("check ");
            }
        }, R.string.cloud_cancel), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("confirm cancel cancel check ", answers.toString());
    }

    @Test
    public void aDialogWithoutCallbackOrSecondButtonOnlyInforms() {
        // A null callback and -1 for the second label make a dialog with only the confirm button.
        AlertDialog dialog = show(null, -1);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }
}
