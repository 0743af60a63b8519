/*
 * Drives the retouch seek bar the way a user would and checks when the guide filter's smoothing
 * strength changes. Moving the bar only updates the value label and the shared ProgressTracker.
 * The filter's alpha changes only when the finger lifts, or when a value is set directly through
 * setAutoRetouchProgress.
 */
package com.gallevio.imagelib.retouch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import jp.co.cyberagent.android.gpuimage.GPUImageGuideFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The retouch slider: dragging shows the value, lifting the finger sets the smoothing strength. */
@RunWith(RobolectricTestRunner.class)
public class RetouchSliderTest {

    @Test
    public void liftingTheFingerAppliesTheStrength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion 0x20000 declares OpenGL ES 2.0 on the shadowed ActivityManager before the
        // GPUImageView is created.
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        GPUImageView gpuView = new GPUImageView(activity);
        TextView valueText = new TextView(activity);
        View hint = new View(activity);
        GPUImageGuideFilter filter = new GPUImageGuideFilter();
        GuideSeekBar bar = new GuideSeekBar("smooth", activity, gpuView, valueText, filter, null, hint);
        // The bar runs from 0 to 100, so each progress value maps to alpha as progress / 100.
        assertEquals(100, bar.getMax());

        bar.onStartTrackingTouch(bar);
        assertEquals(View.VISIBLE, valueText.getVisibility());
        bar.setProgress(40);
        assertEquals("40", valueText.getText().toString());
        // ProgressTracker is a singleton, so this value is shared state that stays in place after
        // the test ends.
        assertEquals(40, ProgressTracker.getInstance().getProgress());
        // While the finger is down, the filter keeps alpha 0 even though the progress is 40.
        assertEquals(0f, filter.getAlpha(), 0f);

        bar.onStopTrackingTouch(bar);
        // Lifting the finger applies 40 / 100 = 0.4 as alpha, then hides both the value text and
        // the hint.
        assertEquals(0.4f, filter.getAlpha(), 0.001f);
        assertEquals(View.GONE, valueText.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());

        bar.setAutoRetouchProgress(75);
        // The automatic retouch path sets alpha right away: 75 gives 0.75, with no touch events.
        assertEquals(0.75f, filter.getAlpha(), 0.001f);
    }
}
