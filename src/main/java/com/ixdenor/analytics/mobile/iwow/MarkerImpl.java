/*
 * Implements Marker; with no members it carries no behavior.
 */
package com.ixdenor.analytics.mobile.iwow;

final class MarkerImpl implements Marker {
}
