/*
 * Supplies a value of type T and reports whether it is ready.
 */
package com.gallevio.imagelib.common;

public interface Provider <T> {
	T get();
	boolean isReady();
}
