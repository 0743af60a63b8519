/*
 * Receives position, duration, quartile, seek, reset, pause, resume and close events from the
 * overlay controller.
 */
package com.elderix.sdk.ui.overlay;

public interface OverlayListener
{
    void onPositionChanged(int position);
    void onDurationSet(int duration);
    void onQuartile(int position);
    void onSeek(int position);
    void onReset();
    boolean isActive();
    void onPause(int position);
    void onClose();
    void onResume(int position);
}
