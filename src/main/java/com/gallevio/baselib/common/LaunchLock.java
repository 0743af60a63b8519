package com.gallevio.baselib.common;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Tells SafeContextWrapper whether activity launches must wait: they do while the device's
 * lock screen is up.
 */
public final class LaunchLock {
    private LaunchLock() {
    }

    public static boolean isLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
