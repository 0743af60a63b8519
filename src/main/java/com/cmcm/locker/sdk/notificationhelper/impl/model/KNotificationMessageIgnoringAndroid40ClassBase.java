package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * Base of the message classes for apps whose notifications are ignored on Android 4.0 (API 14
 * and 15).
 */
public abstract class KNotificationMessageIgnoringAndroid40ClassBase extends KNotificationMessageClassBase {
  protected KNotificationMessageIgnoringAndroid40ClassBase(int type) {
    super(type);
  }

  @Override
  public boolean build(StatusBarNotification sbn) {
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      return false;
    }
    return super.build(sbn);
  }
}
