package com.gallevio.imagelib.retouch;

/** A retouch slider: its progress, the listener told of changes and a one-step automatic value. */
public interface ProgressControl {
    void setSeekBarProgressChangeListener(ProgressListener listener);
    void setSeekBarListener(ProgressListener listener);
    int getSteps();
    void setBarProgress(int progress);
    void setAutoRetouchProgress(int progress);
}
