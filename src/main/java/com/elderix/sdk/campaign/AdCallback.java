package com.elderix.sdk.campaign;

/**
 * The answer to an ad list request (AdRepository.requestAds/refreshAds): whether ads are there.
 */
public interface AdCallback {
    void onResult(boolean available);
}
