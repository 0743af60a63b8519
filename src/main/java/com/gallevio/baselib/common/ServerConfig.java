package com.gallevio.baselib.common;

/**
 * Chooses between the test and the live servers: debug builds talk to the test server.
 */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static boolean isTestServer() {
        return DebugConfig.isDebug();
    }
}
