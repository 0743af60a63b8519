package com.elderix.sdk;

import com.torrobex.sdk.AdError;

/**
 * An ad's events as the SDK hands them to a host's listener: load or error, impression and click,
 * mute, and the video's start, end and progress.
 */
public interface AdEventCallback {
    void onError(AdError error);

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();

    void onAdMute();

    void onAdUnmute();

    void onVideoStart();

    void onVideoEnd();

    void onVideoProgress(int currentMillisecond, int deliveredMillisecond);
}
