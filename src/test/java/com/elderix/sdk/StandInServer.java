package com.elderix.sdk;

import com.elderix.adserver.AdServerStandIn;
import com.elderix.sdk.core.AdSdkManager;
import com.elderix.sdk.util.FileStorage;

import java.lang.reflect.Field;

/**
 * Starts the ad server stand-in once, on a free port, and points the SDK at it the way a host app
 * would: the system property "elderix.server", set before the SDK's settings load. Each test's SDK
 * starts from scratch: the process-wide instances an earlier test made (on its own application) are dropped.
 */
final class StandInServer {
    private static AdServerStandIn server;

    static synchronized String base() throws Exception {
        if (server == null) {
            server = AdServerStandIn.start(0);
            System.setProperty("elderix.server", server.baseUrl());
        }
        for (Class<?> type : new Class<?>[] {AdSdkManager.class, FileStorage.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return server.baseUrl();
    }

    private StandInServer() {
    }
}
