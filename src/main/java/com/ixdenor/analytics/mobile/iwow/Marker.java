/*
 * Declares an empty interface with no methods.
 */
package com.ixdenor.analytics.mobile.iwow;

interface Marker {
}
