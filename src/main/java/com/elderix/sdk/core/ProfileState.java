package com.elderix.sdk.core;

/**
 * What ProfileListener.onProfileReady reports: a campaign is READY, or the request FAILED.
 */
public final class ProfileState {
    public static final int READY = 1;
    public static final int FAILED = 2;

    private ProfileState() {
    }
}
