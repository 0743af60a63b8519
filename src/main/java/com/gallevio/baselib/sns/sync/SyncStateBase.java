package com.gallevio.baselib.sns.sync;

/**
 * Common part of the cached states: the lock their changes are made under and the count helpers.
 * A count of Integer.MIN_VALUE means "not stored yet".
 */
abstract class SyncStateBase {
    static final int UNSET = Integer.MIN_VALUE;

    /** Not saved; a loaded state gets a fresh lock. */
    final transient Object lock = new Object();

    /**
     * The stored count, or the caller's value while none is stored.
     */
    static int safe(int stored, int fallback) {
        return stored == UNSET ? fallback : stored;
    }

    /**
     * One up or one down from the stored count (or, while none is stored, from the caller's);
     * never below zero.
     */
    static int adjustCount(int stored, int fallback, boolean increase) {
        int count = safe(stored, fallback);
        return increase ? count + 1 : Math.max(0, count - 1);
    }
}
