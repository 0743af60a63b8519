package com.torrobex.sdk.config;

/**
 * The SDK's server environments, 1-based indexes into CdnEndpoints' endpoints; CURRENT is the one
 * the build uses.
 */
public final class Environment {
    public static final int TEST_GLOBAL = 1;
    public static final int GLOBAL = 2;
    public static final int TEST_CN = 3;
    public static final int CN = 4;
    public static final int CURRENT = GLOBAL;

    private Environment() {
    }
}
