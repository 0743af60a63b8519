package com.elderix.sdk.core;

import android.os.Bundle;

import java.util.List;

/**
 * A part of the SDK that takes events from the EventBus: the types it wants, and each bundle.
 */
public interface BundleReceiver {
    List<EventType> getEventTypes();

    void receive(Bundle bundle);
}
