package com.elderix.sdk.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each published bundle (its "type" is an EventType ordinal) to every subscriber that asked
 * for that type, in the order they subscribed, on the publishing thread.
 */
public final class EventBus {
    private final List<EventSubscriber> subscribers = new ArrayList<EventSubscriber>();

    public final synchronized void subscribe(BundleReceiver receiver) {
        for (EventSubscriber s : subscribers) {
            if (s.config == receiver) {
                return;
            }
        }
        subscribers.add(new EventSubscriber(this, receiver));
    }

    public final synchronized void unsubscribe(BundleReceiver receiver) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (subscribers.get(i).config == receiver) {
                subscribers.remove(i);
            }
        }
    }

    public final void publish(Bundle bundle) {
        int type = bundle.getInt("type", EventType.UNKNOWN.ordinal());
        List<EventSubscriber> targets;
        synchronized (this) {
            targets = new ArrayList<EventSubscriber>(subscribers);
        }
        for (EventSubscriber s : targets) {
            if (s.eventSet.get(type)) {
                s.config.receive(bundle);
            }
        }
    }
}
