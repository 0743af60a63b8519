/*
 * Exposes a BufferedInvocationHandler to the Session as a StateProvider. It forwards flush
 * requests, reports whether the factory has already been tried, and records the time it was
 * created.
 */
package com.ixdenor.analytics.mobile.iwow;

final class HandlerStateAdapter implements StateProvider {
    private long createdAt;
    final BufferedInvocationHandler owner;

    HandlerStateAdapter(BufferedInvocationHandler owner) {
        this.owner = owner;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public final void flushPendingCalls() {
        this.owner.flushPendingCalls();
    }

    @Override
    public final boolean isInitialized() {
        return this.owner.initialized;
    }

    @Override
    public final long getCreatedAt() {
        return this.createdAt;
    }
}
