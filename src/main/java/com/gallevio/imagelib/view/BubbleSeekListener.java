/*
 * Callbacks from a BubbleSeekBar for progress changes and for the start of touch tracking.
 */
package com.gallevio.imagelib.view;

public interface BubbleSeekListener {

    void onProgressChanged(BubbleSeekBar seekBar, int progress, boolean fromUser, boolean stopTracking);

    void onStartTrackingTouch(BubbleSeekBar seekBar);

}
