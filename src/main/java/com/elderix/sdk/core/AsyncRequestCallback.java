/*
 * Relays a campaign request's outcome to a ScheduleListener: onResult forwards only the error code
 * and drops the result object, while onNamedResult forwards the campaign and ignores its name.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

/**
 * Hands a request's outcome to the ad's listener: the campaign, or the failure code.
 */
final class AsyncRequestCallback implements ResultCallback {
    final CampaignRequestManager manager;
    final ScheduleListener listener;

    AsyncRequestCallback(CampaignRequestManager manager, ScheduleListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        // Both methods skip a null listener, so the callback may be built without one.
        if (listener != null) {
            listener.onStatus(errorCode);
        }
    }

    @Override
    public final void onNamedResult(String name, Campaign campaign) {
        if (listener != null) {
            listener.onCampaign(campaign);
        }
    }
}
