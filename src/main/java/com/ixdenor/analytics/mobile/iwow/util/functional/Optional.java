/*
 * Immutable holder in which a null value means absent. of rejects null, empty returns one shared
 * instance, get throws when the value is absent, and orElse supplies a fallback.
 */
package com.ixdenor.analytics.mobile.iwow.util.functional;

/**
 * A value that may be absent (the tracker runs on Android versions without java.util.Optional).
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<Object>(null);
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return new Optional<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The cast holds for any T because EMPTY's value is null.
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new java.util.NoSuchElementException();
        }
        return value;
    }

    public T orElse(T other) {
        // orElse(null) on an empty holder returns null.
        return value != null ? value : other;
    }
}
