/*
 * Opens the singleton CameraModeDialog on a bare activity, finds the shown dialog through
 * ShadowDialog, and clicks its list and OK button to see what the listener receives. On OK the
 * listener gets the mode preference key and the checked index; the second test shows that, with
 * nothing tapped, the index comes from the stored preference.
 */
package com.gallevio.imagelib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The camera mode dialog lists photo and video; choosing video reports its index under the mode key. */
@RunWith(RobolectricTestRunner.class)
public class CameraModeDialogTest {

    @Test
    public void choosingVideoModeIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda cannot assign locals, so key and value go into this array.
        final Object[] reported = new Object[2];
        CameraModeDialog.getInstance().init(activity)
                .setListener((key, value) -> { reported[0] = key; reported[1] = value; })
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(com.gallevio.baselib.R.id.dialog_choice_list);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1, video, is checked first; the report is asserted only after OK is pressed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.findViewById(com.gallevio.baselib.R.id.choice_dialog_ok).performClick();
        assertEquals("pref_camera_mode_key", reported[0]);
        assertEquals(1, reported[1]);

        CameraPreferences prefs = CameraPreferences.getInstance();
        // The int stored under the preview key is read back by getStringWithDefault as a string,
        // here 2 gives "square".
        prefs.putInt("pref_camera_preview_key", 2);
        assertEquals("square", prefs.getStringWithDefault("pref_camera_preview_key"));
        assertEquals(FlashMode.OFF, EnumParser.parseFlashMode("off"));
    }

    @Test
    public void okWithoutTappingKeepsTheCurrentVideoMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] reported = new Object[2];
        // Storing 1 before show makes the dialog open with video as its current choice.
        CameraPreferences.getInstance().putInt("pref_camera_mode_key", 1);
        CameraModeDialog.getInstance().init(activity)
                .setListener((key, value) -> { reported[0] = key; reported[1] = value; })
                .show();
        ShadowDialog.getLatestDialog().findViewById(com.gallevio.baselib.R.id.choice_dialog_ok).performClick();
        // The mode key is set back to 0 right after the click, so the 1 written above is not left
        // in the shared preferences instance.
        CameraPreferences.getInstance().putInt("pref_camera_mode_key", 0);
        assertEquals("pref_camera_mode_key", reported[0]);
        assertEquals(1, reported[1]);
    }
}
