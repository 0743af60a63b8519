/*
 * Declares the callback told when a campaign's profile becomes ready or fails.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

public interface ProfileListener {

    public void onProfileReady(Campaign ad, int error);

}
