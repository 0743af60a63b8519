/*
 * Base for messages that group other messages. readOnlyMessages is an unmodifiable view over
 * messages, so it shows later additions but rejects changes made through it.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class KAbstractMultiMessage extends KAbstractMessage implements KMultiMessage {

  private List<IMessage> messages;
  private List<IMessage> readOnlyMessages;

  protected KAbstractMultiMessage() {
    messages = new ArrayList<IMessage>();
    readOnlyMessages = Collections.unmodifiableList(messages);
  }

}
