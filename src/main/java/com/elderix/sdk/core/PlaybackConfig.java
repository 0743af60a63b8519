/*
 * Holds a playback mode setting whose default value is 2.
 */
package com.elderix.sdk.core;

public final class PlaybackConfig {
   public int defaultMode = 2;
}
