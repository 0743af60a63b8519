/*
 * Retry choice of the failed-send dialog. With a connected network it resets the matching pending
 * entry to status 0, or adds one, and moves the message to index 0 so it shows as newest at the
 * bottom. It then redraws and sends the same content again with a new SendMessageCallback. Without
 * a network it shows a no-network dialog and changes nothing.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.Context;
import android.content.DialogInterface;

import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;

final class PostFailedRetryListener implements DialogInterface.OnClickListener {
  final ChatFragment fragment;
  final PrivateMessageInfo info;
  final Context context;

  PostFailedRetryListener(ChatFragment fragment, Context context, PrivateMessageInfo info) {
    this.fragment = fragment;
    this.context = context;
    this.info = info;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (NetworkUtils.hasConnectedNetwork(context)) {
      Long.valueOf(1);
      OutgoingMessage temp = null;
      for (OutgoingMessage outgoingMessage : fragment.pendingMessages) {
        if (outgoingMessage.message.equals(info)) {
          outgoingMessage.status = 0;
          temp = outgoingMessage;
          break;
        }
      }
      if (temp == null) {
        temp = new OutgoingMessage(fragment, info, 0);
        fragment.pendingMessages.add(temp);
      }
      // Removing before adding keeps a single copy of the message in the list.
      fragment.messages.remove(info);
      fragment.messages.add(0, info);
      fragment.chatAdapter.setMessages(fragment.messages);
      if (fragment.adapter != null) {
        fragment.adapter.notifyDataSetChanged();
      }
      PostApi.sendPrivateMessage(fragment.profile.token, fragment.currentUser.uid, info.content, new SendMessageCallback(fragment, temp))
        .submit(fragment.getActivity());
    } else {
      NetworkUtils.showNoNetworkDialogWithListener(context, null);
    }
  }
}
