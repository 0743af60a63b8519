/*
 * Holds one subscriber of an event bus: its receiver config plus a set of event-type ordinals read
 * from the config once, at construction, and left empty when the config returns null.
 */
package com.elderix.sdk.core;

import android.util.SparseBooleanArray;

import java.util.List;

final class EventSubscriber {

    final EventBus owner;
    public BundleReceiver config;
    public SparseBooleanArray eventSet;

    public EventSubscriber(EventBus owner, BundleReceiver config) {
        this.owner = owner;
        this.config = config;

        eventSet = new SparseBooleanArray();

        List<EventType> events = this.config.getEventTypes();
        if (events != null) {
            for (EventType e : events) {
                eventSet.put(e.ordinal(), true);
            }
        }
    }
}
