package com.elderix.sdk.event;

import com.elderix.sdk.policy.Marker;

/**
 * The marker ComponentFactory hands out; Marker declares no methods.
 */
public final class DefaultMarker implements Marker {
}
