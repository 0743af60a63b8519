package com.ixdenor.analytics.mobile.iwow;

/** What the session sees of a buffering proxy: it flushes it when the session turns on. */
interface StateProvider {
    void flushPendingCalls();

    boolean isInitialized();

    long getCreatedAt();
}
