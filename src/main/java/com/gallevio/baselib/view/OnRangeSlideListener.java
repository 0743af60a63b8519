package com.gallevio.baselib.view;

/**
 * Listener of {@link MaterialRangeSlider}. While the range handles are hidden, the slider draws a
 * play-position line at getProgress() of the selected span.
 */
public interface OnRangeSlideListener {
    /**
     * @return the play position within the selected range, from 0 to 1
     */
    float getProgress();
}
