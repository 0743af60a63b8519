/*
 * Empty type; ComponentFactory supplies DefaultMarker as its instance.
 */
package com.elderix.sdk.policy;

public interface Marker {
}
