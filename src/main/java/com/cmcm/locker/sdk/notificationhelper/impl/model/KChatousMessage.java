/*
 * Notification message of type 1034 on the app-notifications base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KChatousMessage extends KNotificationMessageHavingAppNotificationsClassBase {
  public KChatousMessage() {
    super(1034);
  }
}
