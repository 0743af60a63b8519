package com.gallevio.baselib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gallevio.baselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityTutorialActivityTest {

    @Test
    public void showsOverlayAndClosesOnCloseButton() {
        // The tutorial animation loops for ever; frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        AccessibilityTutorialActivity activity =
                Robolectric.buildActivity(AccessibilityTutorialActivity.class).setup().get();
        // The overlay names this app, and onResume plays the final round: the settings row shows.
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lastView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.access_description).getVisibility());

        activity.findViewById(R.id.access_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
