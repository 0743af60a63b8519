/*
 * Declares an empty final class with no fields or methods.
 */
package com.gallevio.imagelib.camera;

public final class CameraSettings {
}
