package com.gallevio.baselib.proxy;

/**
 * Holds the app's proxy mode. Mode 0 is the normal app; other modes change what some screens
 * show (AccessibilityTutorialActivity hides its description in mode 2).
 */
public final class ProxyManager {
    private static final ProxyManager instance = new ProxyManager();

    private int mode;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        return instance;
    }

    public int getMode() {
        return mode;
    }
}
