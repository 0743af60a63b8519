/*
 * Supplies ViewTracker as the interface type for proxies. A static initializer looks up a public
 * no-argument method named a on ViewTracker and stores it in an Optional, which stays empty if the
 * lookup fails.
 */
package com.ixdenor.analytics.mobile.iwow;

import java.lang.reflect.Method;

import com.ixdenor.analytics.mobile.iwow.util.functional.Optional;

final class TrackerTypeProvider implements TypeProvider<ViewTracker> {
    private static final Optional<Method> method;

    static {
        Optional<Method> found = Optional.empty();

        try {
        	Method id = ViewTracker.class.getMethod("a");
            found = Optional.of(id);
        } catch (NoSuchMethodException e) {
            ;
        }

        method = found;
    }

    @Override
    public final Class<ViewTracker> getType() {
        return ViewTracker.class;
    }
}
