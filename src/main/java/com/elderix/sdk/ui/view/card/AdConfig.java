package com.elderix.sdk.ui.view.card;

import java.util.List;

/**
 * What an ad's view tells its ad (DisplayAdViewListener for a display ad, NativeAdEventForwarder for
 * a native one): shown and hidden, clicks, mute, replay and the impression with the source that
 * caused them, the video's playback, quartiles, progress and tracking events, viewability and full
 * screen.
 */
public interface AdConfig {
    void onStart();

    void onStop();

    void onClick(String source);

    void onMute(String source);

    void onUnmute(String source);

    void onReplay(String source);

    void onImpression(String source);

    void onPlaybackStart();

    void onEngaged();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    void onComplete();

    void onVideoStart();

    void onVideoEnd();

    void onVideoProgress(int progress, int length);

    void onRewind();

    void onProgress(List<String> events);

    void onPause();

    void onResume();

    void onViewable();

    void onFullScreenOpen();

    void onFullScreenClose();
}
