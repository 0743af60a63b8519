/*
 * Notification message of type 1044 on the app-notifications base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KBetweenMessage extends KNotificationMessageHavingAppNotificationsClassBase {
  public KBetweenMessage() {
    super(1044);
  }
}
