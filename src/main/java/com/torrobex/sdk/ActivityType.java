/*
 * Enumerates three activity kinds, with UNKNOWN first.
 */
package com.torrobex.sdk;

public enum ActivityType {
    UNKNOWN,
    SINGLE_OFFER,
    MULTI_OFFER,
}
