/*
 * Notification message of type 1035 on the app-notifications base.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public final class KAgentMessage extends KNotificationMessageHavingAppNotificationsClassBase {
  public KAgentMessage() {
    super(1035);
  }
}
