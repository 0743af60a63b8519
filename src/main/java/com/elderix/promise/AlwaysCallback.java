package com.elderix.promise;

import org.jdeferred.Promise;

/**
 * JDeferred's AlwaysCallback in the form the SDK calls it: the promise's state as its ordinal
 * (Promise.State: PENDING 0, REJECTED 1, RESOLVED 2), the resolved value and the rejection.
 */
public interface AlwaysCallback<D, R> extends org.jdeferred.AlwaysCallback<D, R> {
    void onAlways(int status, Object result, Object rejected);

    @Override
    default void onAlways(Promise.State state, D resolved, R rejected) {
        onAlways(state.ordinal(), resolved, rejected);
    }
}
