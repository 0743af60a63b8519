package com.gallevio.imagelib.filter;

/** Told when the user lets go of a colour slider. */
public interface AdjustListener {
    void onSeekFinished();
}
