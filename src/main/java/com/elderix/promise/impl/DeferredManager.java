package com.elderix.promise.impl;

import org.jdeferred.impl.DefaultDeferredManager;

/**
 * JDeferred's DefaultDeferredManager under the name the SDK creates it by; when(...) waits for all
 * the promises given and resolves with their MultipleResults.
 */
public class DeferredManager extends DefaultDeferredManager {
}
