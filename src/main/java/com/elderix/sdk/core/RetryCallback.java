/*
 * Forwards each outcome to the wrapped callback unchanged and on the same thread: a result with
 * its error code, or a name with its campaign.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

/**
 * Passes the outcome of a parked request's retry on to the request's own callback.
 */
final class RetryCallback implements ResultCallback {
    final CampaignRequestManager manager;
    final ResultCallback callback;
    final ScheduleEntry entry;

    /**
     * The callback must not be null, because both methods call it without a check.
     */
    RetryCallback(CampaignRequestManager manager, ResultCallback callback, ScheduleEntry entry) {
        this.manager = manager;
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        callback.onResult(result, errorCode);
    }

    @Override
    public final void onNamedResult(String name, Campaign campaign) {
        callback.onNamedResult(name, campaign);
    }
}
