/*
 * Drives ImageColorView with one ValueSeekBar shared by all adjustment types: the type buttons
 * switch the bar, the bar reports raw progress to a ColorFilterListener, and restore resets it.
 * The listener is a fragment that logs each call, so the order of type changes and values can be
 * compared as one string.
 */
package com.gallevio.imagelib.filter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.gallevio.imagelib.CdnTestSupport;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.ColorAdjustment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Colour adjustment: lightness, contrast, saturation and hue sliders, and reset. */
@RunWith(RobolectricTestRunner.class)
public class ImageColorViewTest {

    /**
     * Public and static so it can be built as a Fragment; each callback appends a line to calls.
     */
    public static class ColorFragment extends Fragment implements ColorFilterListener {
        final List<String> calls = new ArrayList<>();

        @Override public boolean isProcessing() { return false; }
        @Override public void onLightnessChanged(int value) { calls.add("lightness " + value); }
        @Override public void onContrastChanged(int value) { calls.add("contrast " + value); }
        @Override public void onSaturationChanged(int value) { calls.add("saturation " + value); }
        @Override public void onHueChanged(int value) { calls.add("hue " + value); }
        @Override public void onAdjustTypeSelected(AdjustType type) { calls.add("type " + type); }
        @Override public void onRestore() { calls.add("restore"); }
    }

    @Test
    public void slidersReportTheirValuesAndResetRestores() {
        FragmentActivity activity = CdnTestSupport.activity();
        ImageColorView view = new ImageColorView(activity);
        ColorFragment fragment = new ColorFragment();
        view.setOnFilterColorListener(fragment);
        // The bar is the first child of the seekbarwrapper, and the same bar serves every type.
        ValueSeekBar bar = findBar(view);

        // The listener gets raw progress: lightness starts at raw 150, so +30 reports 180.
        bar.getSeekBar().setProgress(bar.getSeekBar().getProgress() + 30);   // lightness +30
        view.findViewById(R.id.gallevio_imagelib_btnContrast).performClick();
        // Contrast starts at raw 100, so -20 reports 80.
        bar.getSeekBar().setProgress(bar.getSeekBar().getProgress() - 20);   // contrast -20
        view.findViewById(R.id.gallevio_imagelib_btnHue).performClick();
        // With a minimum of -180, a hue of 0 sits at raw 180, so +90 reports 270, and the tip
        // asserted below reads 270 less 180, which is 90.
        assertEquals(-180, bar.getMin());
        bar.getSeekBar().setProgress(bar.getSeekBar().getProgress() + 90);   // hue +90
        view.findViewById(R.id.gallevio_imagelib_btnRestore).performClick();

        assertEquals("[lightness 180, type CONTRAST, contrast 80, type HUE, hue 270, restore]", fragment.calls.toString());
        // After restore the bar's own value reads 0.
        assertEquals(0, bar.getProgress());
        assertEquals("90", ((TextView) view.findViewById(R.id.gallevio_imagelib_text_tip)).getText().toString());

        // A saved adjustment puts the slider back where it was.
        view.setAdjustments(new ColorAdjustment(0, 0, 40, 0), AdjustType.SATURATION.ordinal());
        // With saturation as the selected type, the bar shows the 40 from the adjustment.
        assertEquals(40, bar.getProgress());
    }

    private static ValueSeekBar findBar(ImageColorView view) {
        android.view.ViewGroup wrapper = view.findViewById(R.id.seekbarwrapper);
        return (ValueSeekBar) wrapper.getChildAt(0);
    }
}
