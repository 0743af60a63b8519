/*
 * Chooses the CDN base URL from Environment.CURRENT and flags whether the current environment is a
 * test one.
 */
package com.torrobex.sdk.config;

public final class CdnEndpoints {
    public static final String apiTag = "I2WAPI";
    public static boolean isTestEnv = false;

    private static String endpoints[] = {
        "http://cdn-test.example/cdn/sdk",
        "http://cdn.example/cdn/sdk",
        "http://cdn-test-cn.example/cdn/sdk",
        "http://cdn-cn.example/cdn/sdk"
    };

    /**
     * A value outside 1 to 4 makes the endpointUrl lookup throw during class initialization.
     */
    public static final int environment = Environment.CURRENT;

    static {
        // Static members initialize in text order, so isTestEnv is set before endpointUrl;
        // TEST_GLOBAL and TEST_CN count as test environments.
        isTestEnv = (environment == Environment.TEST_GLOBAL || environment == Environment.TEST_CN ? true : false);
    }

    // Environment values are 1-based indexes into endpoints
    public static final String endpointUrl = String.format("%s",
            (endpoints[environment - 1]));
}
