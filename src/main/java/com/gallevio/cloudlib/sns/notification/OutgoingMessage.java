/*
 * Pairs a chat message with a send status and its chat fragment; SendMessageCallback sets status
 * to 1 when a send fails.
 */
package com.gallevio.cloudlib.sns.notification;

import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;

final class OutgoingMessage
{
    final ChatFragment fragment;

    public PrivateMessageInfo message;
    public int status;

    public OutgoingMessage(ChatFragment chatfragment, PrivateMessageInfo privatemessageinfo, int i)
    {
        super();
        fragment = chatfragment;
        message = privatemessageinfo;
        status = i;
    }
}
