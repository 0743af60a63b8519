/*
 * Holds the views of one chat row and routes its clicks. The constructor picks the other-sender or
 * self view ids from the view type, shares placeholder drawables through fields on ChatFragment,
 * and registers itself as the click listener. onClick then reads the position tag written by
 * ChatMessageAdapter and opens a profile screen or the failed-post dialog.
 */
package com.gallevio.cloudlib.sns.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.view.CircleImageView;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.PrivateMessageInfo;
import com.gallevio.cloudlib.sns.usercenter.MyProfileFragment;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;

final class ChatMessageViewHolder extends ChatMessageAdapter.ViewHolder implements android.view.View.OnClickListener
{
    final ChatFragment fragment;

    public CircleImageView avatar;
    public TextView content;
    /**
     * True for any view type other than 0; ChatMessageAdapter checks it before loading the self
     * avatar and status icon.
     */
    public boolean self;
    /**
     * Null on other-sender rows, which have no status view.
     */
    public ImageView statusIcon;
    public int viewType;

    public ChatMessageViewHolder(ChatFragment chatfragment, View view, int i)
    {
        super(view);
        fragment = chatfragment;
        viewType = i;
        // Type 0 is the other-sender layout; any other value is treated as the self layout.
        if(viewType == 0)
        {
            self = false;
            avatar = (CircleImageView)view.findViewById(R.id.other_user_photo);
            content = (TextView)view.findViewById(R.id.other_msg_content);
            // The placeholder is loaded once and cached on the fragment, so every holder reuses
            // the same drawable.
            if(fragment.drawableNormal == null)
            {
                fragment.drawableNormal = chatfragment.getResources().getDrawable(R.drawable.icon);
            }
            avatar.setImageDrawable(fragment.drawableNormal);
        } else
        {
            self = true;
            avatar = (CircleImageView)view.findViewById(R.id.self_user_photo);
            content = (TextView)view.findViewById(R.id.self_msg_content);
            statusIcon = (ImageView)view.findViewById(R.id.self_msg_state);
            
            if(fragment.drawableSelected == null)
            {
                fragment.drawableSelected = chatfragment.getResources().getDrawable(android.R.drawable.ic_menu_info_details);
            }
            
            statusIcon.setImageDrawable(fragment.drawableSelected);
            // Only self rows have a clickable status icon, which opens the failed-post dialog.
            statusIcon.setOnClickListener(this);
        }

        avatar.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view)
    {
        int i = view.getId();
        // The Integer tag is the row position set in ChatMessageAdapter.onBindViewHolder.
        int j = ((Integer)(view).getTag()).intValue();
        // Null when the position is past the end of the list; only the status branch passes it on.
        PrivateMessageInfo privatemessageinfo = fragment.chatAdapter.getMessage(j);
        if(i == R.id.other_user_photo)
        {
            OtherProfileFragment otherprofilefragment = OtherProfileFragment.newInstance("PhotoGrid");
            otherprofilefragment.setHeaderEnabled(true);
            fragment.addFragment(otherprofilefragment, true);
        } else
        if(i == R.id.self_user_photo)
        {
            // The self profile is built from the fragment's current user, not from the tapped
            // message.
            MyProfileFragment myprofilefragment = MyProfileFragment.newInstance(fragment.currentUser.uid, fragment.currentUser.nickname, fragment.currentUser.avatar);
            myprofilefragment.setTitleBarEnabled(true);
            fragment.addFragment(myprofilefragment, true);
        } else
        if(i == R.id.self_msg_state)
        {
            fragment.showPostFailedDialog(privatemessageinfo, fragment.getActivity());
        }
    }
}
