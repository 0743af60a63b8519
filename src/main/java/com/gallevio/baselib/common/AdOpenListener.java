/*
 * Marker interface with no methods; SafeContextWrapper keeps one in a static field.
 */
package com.gallevio.baselib.common;

public interface AdOpenListener {
}
