package com.torrobex.sdk;

/** What a host hears from a display or native ad. */
public interface __AdListener {
    void onError(AdError error);

    void onAdLoaded();

    void onAdClicked();

    void onAdImpression();

    void onAdMute();

    void onAdUnmute();

    void onVideoStart();

    void onVideoEnd();

    void onVideoProgress(int currentMillisecond, int durationMillisecond);
}
