package com.elderix.sdk;

import com.elderix.adserver.AdServerStandIn;

/**
 * Starts the ad server stand-in once, on a free port, and points the SDK at it the way a host app
 * would: the system property "elderix.server", set before the SDK's settings load.
 */
final class StandInServer {
    private static AdServerStandIn server;

    static synchronized String base() throws Exception {
        if (server == null) {
            server = AdServerStandIn.start(0);
            System.setProperty("elderix.server", server.baseUrl());
        }
        return server.baseUrl();
    }

    private StandInServer() {
    }
}
