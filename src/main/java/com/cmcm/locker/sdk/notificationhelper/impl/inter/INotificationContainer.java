/*
 * Marker interface with no methods; notification messages register themselves as their own
 * container.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.inter;

public interface INotificationContainer {}
