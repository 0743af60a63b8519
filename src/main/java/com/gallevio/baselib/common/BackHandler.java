package com.gallevio.baselib.common;

/**
 * Implemented by a fragment in SimpleFragmentActivity to get first claim on the back key.
 */
public interface BackHandler {
    /**
     * Handle on back pressed.
     *
     * @return true if you've handled this back; false if you have nothing to do with this back operation.
     */
    boolean handleBackPressed();
}
