package com.elderix.sdk.core;

import android.os.Bundle;

import com.elderix.sdk.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * Registered in preview mode: logs each previewed campaign that became ready (TASK_DOWNLOAD_PREVIEW_OK,
 * the campaign's text under "ADPROFILE").
 */
final class AdObserver implements BundleReceiver {
    final AdSdkManager manager;

    AdObserver(AdSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public final List<EventType> getEventTypes() {
        return Arrays.asList(EventType.TASK_DOWNLOAD_PREVIEW_OK);
    }

    @Override
    public final void receive(Bundle bundle) {
        Logger.info("Preview ready: %s", bundle.getString("ADPROFILE"));
    }
}
