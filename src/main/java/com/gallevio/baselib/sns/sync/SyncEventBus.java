/*
 * Keeps listeners per action type and calls them synchronously on the dispatching thread. All four
 * methods synchronize on the bus, so registration and delivery never interleave across threads. A
 * listener that unregisters during delivery runs on the same thread and re-enters the lock.
 */
package com.gallevio.baselib.sns.sync;

import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public final class SyncEventBus {
    private final SimpleArrayMap<ActionType, List<SyncListener>> listeners = new SimpleArrayMap<>();

    final synchronized void addListener(ActionType action, SyncListener listener) {
        if (action == null || listener == null) {
            return;
        }
        List<SyncListener> list = listeners.get(action);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(action, list);
        }
        // A second registration of an equal listener for the same action is ignored.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    final synchronized void removeListener(ActionType action, SyncListener listener) {
        if (action == null || listener == null) {
            return;
        }
        List<SyncListener> list = listeners.get(action);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * actions and args are parallel arrays: listeners for actions[i] receive args[i], so a
     * non-null args must be at least as long as actions.
     */
    final synchronized void dispatch(ActionType[] actions, Object[] args) {
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.length; i++) {
            List<SyncListener> list = listeners.get(actions[i]);
            if (list != null) {
                // iterate over a copy so listeners may unregister while being notified
                List<SyncListener> listCopy = new ArrayList<>(list);
                for (SyncListener listener : listCopy) {
                    listener.onEvent(actions[i], args != null ? args[i] : null);
                }
            }
        }
    }

    final synchronized void dispatchEvents(ActionType[] actions) {
        // Every listener notified this way receives a null argument.
        dispatch(actions, null);
    }
}
