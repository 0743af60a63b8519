/*
 * Declares an empty final class with no fields or methods.
 */
package com.gallevio.videolib.transition;

public final class TransitionPlaceholder {
}
