/*
 * Receives each dispatched action together with its argument, which may be null.
 */
package com.gallevio.baselib.sns.sync;

public interface SyncListener {
    void onEvent(ActionType action, Object arg);
}
