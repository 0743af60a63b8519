/*
 * Declares an empty final class with no members or behavior.
 */
package com.ixdenor.analytics.mobile.iwow;

final class EmptyHolder {}
