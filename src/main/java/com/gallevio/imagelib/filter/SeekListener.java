package com.gallevio.imagelib.filter;

/** Changes of a ValueSeekBar; progress is the bar's value within its range. */
public interface SeekListener {
    void onProgressChanged(ValueSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(ValueSeekBar seekBar);

    void onStopTrackingTouch(ValueSeekBar seekBar);
}
