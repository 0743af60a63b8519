/*
 * Declares an empty listener interface that has no methods.
 */
package com.gallevio.imagelib.camera;

public interface CameraListener {
}
