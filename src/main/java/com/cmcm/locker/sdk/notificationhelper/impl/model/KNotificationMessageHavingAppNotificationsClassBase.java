package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * Base of the message classes for apps that post their own in-app notifications.
 */
public abstract class KNotificationMessageHavingAppNotificationsClassBase extends KNotificationMessageClassBase {
  protected KNotificationMessageHavingAppNotificationsClassBase(int type) {
    super(type);
  }
}
