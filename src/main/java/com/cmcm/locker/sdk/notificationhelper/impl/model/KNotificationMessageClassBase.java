package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

/**
 * Base of the per-app message classes: a message built from one posted notification of the app.
 */
public abstract class KNotificationMessageClassBase extends KAbstractNotificationMessage {
  protected KNotificationMessageClassBase(int type) {
    super(type);
  }

  /**
   * Fills this message from the posted notification: its app, post time, id, tag, title, text,
   * text lines and intents. Returns false when the message does not take the notification.
   */
  public boolean build(StatusBarNotification sbn) {
    Notification n = sbn.getNotification();
    Bundle extras = n.extras;
    setNotification(sbn.getPackageName(), sbn.getPostTime(), sbn.getId(), sbn.getTag(),
        text(extras.getCharSequence(Notification.EXTRA_TITLE)), text(extras.getCharSequence(Notification.EXTRA_TEXT)),
        n.contentIntent, n.deleteIntent);
    CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    if (lines != null) {
      for (CharSequence line : lines) {
        getLines().add(text(line));
      }
    }
    return true;
  }

  private static String text(CharSequence s) {
    return s == null ? "" : s.toString();
  }
}
