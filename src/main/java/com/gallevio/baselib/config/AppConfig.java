package com.gallevio.baselib.config;

/**
 * App-wide switches. isEnabled chooses, when a feed card is deactivated, whether the card at the
 * visible position itself is the one looked at (true) or the one before it (false); it is off.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private boolean enabled;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
