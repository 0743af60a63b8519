/*
 * Marker interface with no methods for implementers to provide.
 */
package com.gallevio.baselib.view;

public interface DrawerStateListener {
}
