/*
 * Called once a web view has been hidden and destroyed.
 */
package com.elderix.sdk.ui.overlay;

public interface DestroyCallback {
    void onDestroyed();
}
