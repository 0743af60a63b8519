/*
 * Supplies the Class object used to build and describe a proxy for type T.
 */
package com.ixdenor.analytics.mobile.iwow;

interface TypeProvider<T> {
    Class<T> getType();
}
