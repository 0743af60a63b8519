/*
 * Process-wide singleton that holds the tracker's playback state, which starts OFF. setState
 * changes the state under the lock. Then, outside the lock, it asks each registered StateProvider
 * to flush its held calls, but only when the new state is ON, and after that tells every
 * StateListener of the change.
 */
package com.ixdenor.analytics.mobile.iwow;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's session: OFF until started; buffering proxies registered with it are flushed when
 * it turns ON, and state listeners hear each change.
 */
final class Session {
    private static Session instance;
    private PlaybackState state = PlaybackState.OFF;
    /**
     * Read and written without the lock, unlike state.
     */
    private boolean debug;
    private final List<StateProvider> providers = new ArrayList<StateProvider>();
    private final List<StateListener> listeners = new ArrayList<StateListener>();

    static synchronized Session get() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    synchronized PlaybackState getPlaybackState() {
        return state;
    }

    boolean isDebugEnabled() {
        return debug;
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * This overload fills the provider list, not the listener list.
     */
    synchronized void addStateListener(StateProvider provider) {
        providers.add(provider);
    }

    synchronized void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    void setState(PlaybackState newState) {
        List<StateProvider> flush;
        List<StateListener> hear;
        synchronized (this) {
            // Setting the current state again does nothing: no flush, no notification.
            if (state == newState) {
                return;
            }
            state = newState;
            // Copies taken inside the lock let callbacks run outside it, so they can call back
            // into the session; anything registered during a callback is reached from the next
            // change on.
            flush = new ArrayList<StateProvider>(providers);
            hear = new ArrayList<StateListener>(listeners);
        }
        // Turning OFF notifies listeners but flushes nothing.
        if (newState == PlaybackState.ON) {
            for (StateProvider p : flush) {
                p.flushPendingCalls();
            }
        }
        for (StateListener l : hear) {
            l.onStateChange(newState);
        }
    }
}
