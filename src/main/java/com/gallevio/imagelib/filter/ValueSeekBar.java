/*
 * Wraps a platform SeekBar, whose range always starts at 0, and shifts every value by min on the
 * way in and out, so callers and the SeekListener see values in min..max. The inner bar's change
 * callbacks come back to this class and are passed on with the shifted value, or dropped while no
 * listener is set.
 */
package com.gallevio.imagelib.filter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A slider over a range of values (for example -100..100); progress is read and set as a value.
 */
public class ValueSeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar bar;
    /**
     * The offset between the inner bar's 0-based progress and the values callers see.
     */
    private int min;
    private SeekListener listener;

    public ValueSeekBar(int min, int max, Context context) {
        super(context);
        bar = new SeekBar(context);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setRange(min, max);
        bar.setOnSeekBarChangeListener(this);
    }

    public void setRange(int min, int max) {
        this.min = min;
        // The inner bar holds only the span: for -100..100 its max is 200, and a value of 0 sits
        // at inner progress 100.
        bar.setMax(max - min);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return bar.getMax() + min;
    }

    /** The value (within the range) the slider shows. */
    public int getProgress() {
        return bar.getProgress() + min;
    }

    public void setProgress(int value) {
        bar.setProgress(value - min);
    }

    /** The inner SeekBar, for dragging it as a user would. */
    public SeekBar getSeekBar() {
        return bar;
    }

    public void setOnSeekBarChangeListener(SeekListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // The inner progress is shifted back before it is passed on: inner 150 with min -100
            // is reported as 50.
            listener.onProgressChanged(this, progress + min, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
