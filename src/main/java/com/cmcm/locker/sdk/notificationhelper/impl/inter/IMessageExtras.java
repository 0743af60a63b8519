/*
 * Marker interface with no methods, used as the type of a notification message's extras.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.inter;

public interface IMessageExtras {}
