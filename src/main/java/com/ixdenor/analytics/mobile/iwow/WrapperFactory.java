/*
 * Produces the delegate for a proxy as an Optional that may be empty.
 */
package com.ixdenor.analytics.mobile.iwow;

import com.ixdenor.analytics.mobile.iwow.util.functional.Optional;

interface WrapperFactory<T> {
    Optional<T> create();
}
