/*
 * Notified by the controller each time an overlay session resets.
 */
package com.elderix.sdk.ui.overlay;

public interface SessionCallback
{
    void onSessionReset();
}
