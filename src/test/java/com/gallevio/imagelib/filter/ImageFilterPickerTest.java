/*
 * Inflates the ImageFilterPicker layout on a test activity, attaches it, and checks its tabs, the
 * smoothing slider and a slider set from outside. Each BeautyParamListener call is logged as a
 * string, so one list shows the order of changes from both the user side and the camera side.
 */
package com.gallevio.imagelib.filter;

import static com.gallevio.imagelib.CdnTestSupport.activity;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.gallevio.imagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The beauty tabs: the filter list and a slider per setting, reported to the camera's listener. */
@RunWith(RobolectricTestRunner.class)
public class ImageFilterPickerTest {
    @Test
    public void beautyTabsShowAndReportTheirSliders() {
        FragmentActivity activity = activity();
        // The picker is made from its layout rather than a constructor, so its tabs and pager come
        // from the XML.
        ImageFilterPicker picker = (ImageFilterPicker) LayoutInflater.from(activity)
                .inflate(R.layout.gallevio_imagelib_image_filter_picker, null);
        // The filter tab's list is supplied before the picker is shown.
        picker.setFilterListView(new FilterListView(activity));
        List<String> changes = new ArrayList<>();
        picker.setFilterConfigChangeListener(new BeautyParamListener() {
            public void onSmoothingChanged(int progress, boolean fromUser) { changes.add("smooth " + progress); }
            public void onBigEyesChanged(int progress, boolean fromUser) { changes.add("eyes " + progress); }
            public void onThinFaceChanged(int progress, boolean fromUser) { changes.add("thin " + progress); }
            public void onLightenChanged(int progress, boolean fromUser) { changes.add("light " + progress); }
        });
        activity.setContentView(picker);
        // Idling runs the work posted while the picker is attached.
        ShadowLooper.idleMainLooper();

        // The light tab stays hidden unless debug.filter.light is "true".
        TabLayout tabs = picker.findViewById(R.id.image_filter_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Filter", tabs.getTabAt(0).getText());
        assertEquals("Thin face", tabs.getTabAt(3).getText());

        ((ViewPager) picker.findViewById(R.id.image_filter_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Page 1 holds the smoothing slider, which opens at 62.
        assertEquals(62, (int) picker.smoothSeekBar.getProgress());
        changes.clear();
        // A progress change reaches the listener once and is kept in smoothValue.
        picker.smoothSeekBar.setProgress(30);
        assertEquals("[smooth 30]", changes.toString());
        assertEquals(30, picker.smoothValue);

        // A value set by the camera reaches the listener and the slider.
        picker.setThinFace(10, false);
        // Index 1, since "smooth 30" is still at index 0; a call with fromUser false is still
        // passed on to the listener.
        assertEquals("thin 10", changes.get(1));
        assertEquals(10, (int) picker.thinFaceSeekBar.getProgress());
    }
}
