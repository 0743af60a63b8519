/*
 * Feeds a PrivateMessageList into a RecyclerView as chat rows, split into two view types by
 * whether the sender's uid matches the chat fragment's current user. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills the text, web links, self avatar and send-status
 * icon. The row position is stored as an Integer tag on the avatar, content and status views so
 * that ChatMessageViewHolder's click handler can look the message back up through getMessage.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.Context;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;
import com.gallevio.cloudlib.sns.data.list.PrivateMessageList;

final class ChatMessageAdapter extends RecyclerView.Adapter
{
    /** A chat row (ChatMessageViewHolder). */
    abstract static class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewHolder(View view)
        {
            super(view);
        }
    }

    final ChatFragment fragment;

    private LayoutInflater inflater;
    private PrivateMessageList messages;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ChatMessageViewHolder chatHolder = (ChatMessageViewHolder)holder; 
        PrivateMessageInfo message = messages.get(position);
        // Recycled rows keep their previous text, so an empty or null body clears the view
        // explicitly.
        if(TextUtils.isEmpty(message.content))
        {
            chatHolder.content.setText("");
        } else
        {
            chatHolder.content.setText(message.content);
            chatHolder.content.setLinkTextColor(fragment.getResources().getColor(R.color.text_hyperlink));
            // Only web URLs become clickable links, drawn in the hyperlink colour set just above.
            LinkifyCompat.addLinks(chatHolder.content, Linkify.WEB_URLS);
        }

        if(chatHolder.self)
        {
            // Self rows load the current user's avatar as an avatarSize square, with the default
            // avatar on error; other rows keep the placeholder set when the holder was built.
            com.bumptech.glide.Glide.with(AppContext.getContext()).load(fragment.currentUser.avatar).crossFade().error(R.drawable.cloudlib_default_avatar).override(fragment.avatarSize, fragment.avatarSize).into(chatHolder.avatar);
            
            // A message id of -1 is the only case that consults the fragment's pending list; any
            // other id hides the icon.
            if(message.messageId == -1L)
            {
                // The icon is visible only when indexOfPending returns exactly 1; 0 and every
                // other value hide it, so a recycled row never keeps a stale icon.
                switch(fragment.indexOfPending(message))
                {
                default:
                    chatHolder.statusIcon.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    chatHolder.statusIcon.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    chatHolder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                }
            } else
            {
                chatHolder.statusIcon.setVisibility(View.INVISIBLE);
            }

            // Set only on self rows, since other rows have no status view;
            // ChatMessageViewHolder.onClick reads it to find the message for the failed-post
            // dialog.
            chatHolder.statusIcon.setTag(Integer.valueOf(position));
        }

        chatHolder.avatar.setTag(Integer.valueOf(position));
        chatHolder.content.setTag(Integer.valueOf(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ChatMessageViewHolder result = null;
        // getItemViewType yields only 0 (other sender) or 1 (current user), matching the two
        // layouts here.
        switch(viewType)
        {
        default:
            break;
        case 0:
            View otherView = inflater.inflate(R.layout.cloudlib_item_other_chat_msg, parent, false);
            result = new ChatMessageViewHolder(fragment, otherView, viewType);
            break;
        case 1:
            View selfView = inflater.inflate(R.layout.cloudlib_item_self_chat_msg, parent, false);
            result = new ChatMessageViewHolder(fragment, selfView, viewType);
            break;
        }

        return result;
    }

    public ChatMessageAdapter(ChatFragment fragment, Context context, PrivateMessageList messages)
    {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public final void setMessages(PrivateMessageList messages)
    {
        // Swaps the backing list without notifying the RecyclerView, so the caller must request a
        // redraw.
        this.messages = messages;
    }

    @Override
    public final int getItemViewType(int position)
    {
        PrivateMessageInfo message = messages.get(position);
        // 1 (the self row) when the sender's uid equals the current user's uid, otherwise 0.
        return message.senderUid == fragment.currentUser.uid ? 1 : 0;
    }

    public final PrivateMessageInfo getMessage(int position)
    {
        // Returns null for a null list or a position at or past the end, e.g. position 5 of a
        // 5-item list.
        if(messages != null && messages.size() > position)
        {
            return messages.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public final int getItemCount()
    {
        // A null list counts as empty, so the adapter works before messages arrive.
        return messages == null ? 0 : messages.size();
    }
}
