/*
 * A result callback for preloads: no caller waits on it, so each outcome only writes a debug log
 * line, with either the error code or the name and campaign id.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.util.Logger;

/**
 * Follows a preload: nobody waits for it, so its outcome is logged.
 */
final class PreloadCallback implements ResultCallback {
    final CampaignRequestManager manager;

    PreloadCallback(CampaignRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(Object result, int errorCode) {
        Logger.debug("Preload failed [%d]", errorCode);
    }

    @Override
    public final void onNamedResult(String name, Campaign campaign) {
        Logger.debug("Preloaded [%s] campaign [%s]", name, campaign == null ? null : campaign.getId());
    }
}
