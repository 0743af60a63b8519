/*
 * Three possible behaviours when video playback ends: loop, dismiss or replay.
 */
package com.elderix.sdk.model;

public enum VideoEndAction {
    LOOPING,
    DISMISS,
    REPLAY
}
