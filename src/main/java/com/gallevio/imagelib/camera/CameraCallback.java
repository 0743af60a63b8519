/*
 * Marker interface that declares no methods, so implementers need to provide nothing.
 */
package com.gallevio.imagelib.camera;

public interface CameraCallback {
}
