/*
 * Delete choice of the failed-send dialog. It removes the message's pending entry, matched by
 * equals, and the message itself from the fragment's list, then redraws. fragment.pendingMessages
 * must already exist, as it does after any send.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.DialogInterface;

import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;

final class PostFailedDeleteListener implements DialogInterface.OnClickListener {
  final ChatFragment fragment;
  final PrivateMessageInfo info;

  PostFailedDeleteListener(ChatFragment fragment, PrivateMessageInfo info) {
    this.fragment = fragment;
    this.info = info;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Long.valueOf(1);
    OutgoingMessage temp = null;
    for (OutgoingMessage outgoingMessage : fragment.pendingMessages) {
      if (outgoingMessage.message.equals(info)) {
        temp = outgoingMessage;
        break;
      }
    }
    if (temp != null) {
      fragment.pendingMessages.remove(temp);
    }
    fragment.messages.remove(info);
    fragment.chatAdapter.setMessages(fragment.messages);
    if (fragment.adapter != null) {
      fragment.adapter.notifyDataSetChanged();
    }
  }
}
