package com.elderix.sdk.settings;

/**
 * Where the SDK fetches its serving config, and its debug switches. The system property
 * "elderix.server" (e.g. http://127.0.0.1:8080) points the SDK at another ad server than its
 * built-in host; it is read when this class loads.
 */
public final class SdkFlags {
    public static final String DEFAULT_SERVER = "https://ads.elderix.example";
    public static final String server = System.getProperty("elderix.server", DEFAULT_SERVER);

    public static String jsonUrlBase = server + "/json";
    public static String crystalUrlBase = server + "/crystal";
    public static boolean useCrystalId = false;
    public static boolean debug = false;
    public static boolean debugLog = false;

    private SdkFlags() {
    }
}
