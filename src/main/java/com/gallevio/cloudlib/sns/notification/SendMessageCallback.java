/*
 * Settles one queued chat message. Success removes it from the fragment's pending list, while
 * failure keeps it and sets its status to 1. In both cases the message list redraws if the view
 * still exists.
 */
package com.gallevio.cloudlib.sns.notification;

import com.gallevio.cloudlib.sns.ApiCallback;

final class SendMessageCallback extends ApiCallback
{
    final ChatFragment fragment;
    private OutgoingMessage pending;

    public SendMessageCallback(ChatFragment fragment, OutgoingMessage pending)
    {
        super();
        this.fragment = fragment;
        this.pending = pending;
    }

    @Override
    public final void onSuccess(Object response)
    {
        fragment.pendingMessages.remove(pending);

        // The check avoids touching the list once the chat view is gone.
        if(fragment.isViewAlive())
        {
            fragment.messageList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public final void onFailure(int code, Exception exception)
    {
        pending.status = 1;

        if(fragment.isViewAlive())
        {
            fragment.messageList.getAdapter().notifyDataSetChanged();
        }
    }
}
