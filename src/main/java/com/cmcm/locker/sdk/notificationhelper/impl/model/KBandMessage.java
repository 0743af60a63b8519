/*
 * Notification message of type 1029 on the app-notifications base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KBandMessage extends KNotificationMessageHavingAppNotificationsClassBase {
  public KBandMessage() {
    super(1029);
  }
}
