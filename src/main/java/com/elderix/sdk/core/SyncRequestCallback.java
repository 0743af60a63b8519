package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

/**
 * Answers a synchronous request: the campaign goes to the manager's currentCampaign, a failure
 * clears it and leaves its code in the receiver.
 */
final class SyncRequestCallback implements ResultCallback {
    final CampaignRequestManager manager;
    final PlaybackConfig receiver;

    SyncRequestCallback(CampaignRequestManager manager, PlaybackConfig receiver) {
        this.manager = manager;
        this.receiver = receiver;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        manager.currentCampaign = null;
        if (receiver != null) {
            receiver.defaultMode = errorCode;
        }
    }

    @Override
    public final void onNamedResult(String name, Campaign campaign) {
        manager.currentCampaign = campaign;
    }
}
