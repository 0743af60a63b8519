package com.elderix.sdk.core;

/**
 * Told by the video player (StorageManager) each time playback reaches the end, with the position
 * there in milliseconds.
 */
public interface ProgressListener {
    void onProgress(int positionMs);
}
