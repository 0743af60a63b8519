/*
 * Feeds a ListView of social notifications, optionally led by one private-message entry row, and
 * renders each row from a MessageInfoList. getView maps list positions to list indexes,
 * subtracting one when the entry row exists. It binds the avatar, post thumbnail or follow button,
 * the time and styled text, and reports each distinct row to NotificationReport once. bindContent
 * builds the row text as a bold clickable name, then a type-specific phrase, then a tail.
 * applyLinks turns hashtags and mentions in the tail into spans that call the
 * NotificationActionListener. Row views carry their adapter position as tag, which the shared
 * click listener and the follow handler read back.
 */
package com.gallevio.cloudlib.sns.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.image.ImageTransformProvider;
import com.gallevio.baselib.network.NetworkUtils;
import com.gallevio.baselib.report.NotificationReport;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.FeedHelper;
import com.gallevio.cloudlib.sns.basepost.ClickableColorSpan;
import com.gallevio.cloudlib.sns.basepost.LinkSpan;
import com.gallevio.cloudlib.sns.basepost.MentionSpan;
import com.gallevio.cloudlib.sns.basepost.SpanMovementMethod;
import com.gallevio.cloudlib.sns.data.MessageInfo;
import com.gallevio.cloudlib.sns.data.MessageInfoGroup;
import com.gallevio.cloudlib.sns.data.MessageType;
import com.gallevio.cloudlib.sns.data.list.MessageInfoList;
import com.gallevio.cloudlib.sns.data.list.PrivateMessageList;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.cloudlib.widget.FollowButton;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NotificationAdapter extends BaseAdapter {
    private MainBaseFragment fragment;
    NotificationActionListener listener;
    MessageInfoList notifications;
    Context context;
    View.OnClickListener clickListener;
    private ListView listView;
    // is admin message exists
    boolean hasAdminItem;
    private int nameColor;
    private int contentColor;
    private int textWidth;
    private Pattern mentionPattern = Pattern.compile("[#@][A-Za-z0-9_-]+");
    private int linkBgColor;
    private int linkPressedColor;
    private int avatarWidth, avatarHeight;
    private int textColor;
    private TextPaint textPaint;
    private int photoWidth;
    private int photoHeight;
    /**
     * Keys of rows already reported as seen; getView reports a key only when it is absent, and
     * clearLoggedKeys lets every row be reported again.
     */
    private Set<String> loggedKeys = new HashSet<String>();

    public NotificationAdapter(MainBaseFragment fragment, ListView listView, MessageInfoList messages,
                               View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.listView = listView;
        this.notifications = messages;
        this.clickListener = clickListener;
        // screen width minus 70dp and 100dp of horizontal space
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen at density 3 gives 1080 - 210 - 300 = 570 px.
        this.textWidth = dm.widthPixels - (int)(70*dm.density) - (int)(100*dm.density);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.parseColor("#384248"));

        nameColor = context.getResources().getColor(R.color.text_dark_headline);
        contentColor = context.getResources().getColor(R.color.text_dark_headline);
        linkBgColor = context.getResources().getColor(R.color.bg_circle_app);
        linkPressedColor = context.getResources().getColor(R.color.bg_circle_app_pressed);
        textColor = Color.parseColor("#384248");

        // Fixed pixel sizes handed to Glide's override, so avatars load at 40dp square and post
        // thumbnails at 52dp square.
        avatarWidth = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp40);
        avatarHeight = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp40);
        photoWidth = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp52);
        photoHeight = context.getResources().getDimensionPixelSize(R.dimen.cloudlib_dp52);
        loggedKeys.clear();
    }

    public final void setActionListener(NotificationActionListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the notifications about the given post.
     */
    public final void removeByPostId(int postId) {
        // A null list does nothing. Removal goes through the iterator so the list is not changed
        // behind the loop, and entries without a post are kept. The list shows the change only
        // after notifyDataSetChanged.
        if (notifications != null) {
            Iterator<MessageInfo> iter = notifications.iterator();
            MessageInfo msg = null;
            while (iter.hasNext()) {
                msg = iter.next();
                if (null != msg.post && msg.post.id == postId) {
                    iter.remove();
                }
            }
        }
    }

    public final void setMessages(MessageInfoList msgList) {
        this.notifications = msgList;
        // Turns on the private-message entry row when the new list carries at least one private
        // message.
        if(notifications != null && notifications.privateMessages != null && notifications.privateMessages.size() > 0){
            this.hasAdminItem = true;
        }
    }

    public final boolean isAdminItemShown() {
        return hasAdminItem;
    }

    /**
     * Clears the keys of the items already reported.
     */
    public final void clearLoggedKeys() {
        loggedKeys.clear();
    }

    @Override
    public final int getCount() {
        // One row for the entry row when hasAdminItem is set and a list exists, plus one per
        // notification: 5 notifications with private messages give 6, and a null list gives 0.
        int count = 0;
        if(hasAdminItem && notifications != null){
            count = count + 1;
        }

        if (notifications != null) {
            count = count + notifications.size();
        }

        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Row 0 is the private-message entry when hasAdminItem is set; later rows shift back by
        // one, so position 3 returns notifications.get(2).
        if(position == 0 && hasAdminItem){
            return notifications.privateMessages;
        }else{
            if(hasAdminItem){
                --position;
            }
            return notifications == null ? null : notifications.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Without a list no row view is built.
        if (notifications == null) {
            return null;
        }

        NotificationViewHolder holder = null;
        // A row view is inflated only when none is offered for recycling; its children are looked
        // up once and kept in a NotificationViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cloudlib_notification_item_list, parent, false);
            holder = new NotificationViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.userPhoto);
            holder.content = (TextView) convertView.findViewById(R.id.tvContent);
            holder.timeSpan = (TextView) convertView.findViewById(R.id.tvTimeSpan);
            holder.followPics = (ImageView) convertView.findViewById(R.id.followPics);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.follow_btn);
            // lockSelected, the selector background and the empty text are applied once per new
            // button; its selected state is bound per row further down.
            holder.followButton.lockSelected();
            holder.followButton.setBtnBackground(R.drawable.cloudlib_ic_notification_follow_mode_selector);
            holder.followButton.setBtnText("");
            holder.privateMsgEnter = convertView.findViewById(R.id.priv_msg_enter);
            holder.privateMsgCount = (TextView)convertView.findViewById(R.id.priv_msg_num);

            // The photo, post thumbnail and entry views share the caller's click listener, which
            // receives the view whose tag holds the adapter position set during binding.
            holder.photo.setOnClickListener(clickListener);
            holder.followPics.setOnClickListener(clickListener);
            holder.privateMsgEnter.setOnClickListener(clickListener);
            final NotificationViewHolder clickedHolder = holder;
            // Built once per inflated view and kept across recycling, so it reads the row from the
            // button's tag at click time instead of capturing a position.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is reported before the network check, so taps made offline are still
                    // counted.
                    new NotificationReport((byte)5, (byte)3).report();

                    if(!NetworkUtils.hasConnectedNetwork(context)){
                        NetworkUtils.showNoNetworkDialogWithListener(context, null);
                        return;
                    }

                    // A tap while a follow request is running is ignored, which keeps one request
                    // per button at a time.
                    if(clickedHolder.followButton.isLoading()){
                        return;
                    }

                    // The tag holds the adapter position; with the entry row present, tag 4 maps
                    // to notifications.get(3).
                    int position = (int)v.getTag();
                    if(hasAdminItem){
                        --position;
                    }

                    MessageInfo msginfo = notifications.get(position);
                    clickedHolder.followButton.followUser(msginfo.userInfo, msginfo.userInfo.uid);
                }
            });

            // Initial visibility for a new view only; the binding below sets these views again on
            // every call, recycled or not.
            if(position == 0 && hasAdminItem){
                holder.privateMsgEnter.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
                holder.followPics.setVisibility(View.GONE);
            }else{
                int messageInfoPos = position;
                if(hasAdminItem){
                    --messageInfoPos;
                }

                MessageInfo messageInfo = notifications.get(messageInfoPos);

                if (messageInfo.type == MessageType.FOLLOW) {
                    holder.privateMsgEnter.setVisibility(View.GONE);
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followPics.setVisibility(View.GONE);
                } else {
                    holder.privateMsgEnter.setVisibility(View.GONE);
                    holder.followButton.setVisibility(View.GONE);
                    holder.followPics.setVisibility(View.VISIBLE);
                }
            }

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // Binding runs on every call, so a recycled view is fully reset for its new row.
        if(position == 0 && hasAdminItem){
            holder.privateMsgEnter.setVisibility(View.VISIBLE);
            //Set messages count label
            PrivateMessageList privateMsgList = notifications.privateMessages;
            if(privateMsgList != null && privateMsgList.count > 0){
                holder.privateMsgCount.setVisibility(View.VISIBLE);
                int unreadCount = privateMsgList.count;
                // Counts above 99 are capped: 150 shows "99+", 42 shows "42". A null list or a
                // count of 0 hides the label.
                String msgCountStr = unreadCount > 99 ? "99+" : unreadCount + "";
                holder.privateMsgCount.setText(msgCountStr);
            }else{
                holder.privateMsgCount.setVisibility(View.GONE);
            }
            holder.photo.setTag(position);
            DialogHelper.setImage(holder.photo, R.drawable.icon);
            // The admin text is formatted with an empty argument, and this row hides the time
            // label.
            holder.content.setText(context.getString(R.string.sn_admin_noti,""));
            holder.followButton.setVisibility(View.GONE);
            holder.followPics.setVisibility(View.GONE);
            holder.timeSpan.setVisibility(View.GONE);
        }else{
            holder.privateMsgEnter.setVisibility(View.GONE);
            holder.timeSpan.setVisibility(View.VISIBLE);
            int messageInfoPos = position;
            if(hasAdminItem){
                --messageInfoPos;
            }
            final MessageInfo msginfo = notifications.get(messageInfoPos);
            // Cached follow data for the row's user; it may be null, which the nickname and avatar
            // step below checks for.
            FollowHelper helper = SyncManager.getInstance().getUserState(msginfo.userInfo);
            if (msginfo.type == MessageType.FOLLOW) {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followPics.setVisibility(View.GONE);
                // The button shows as selected when the state resolved from the cached helper and
                // the message's own followState is FOLLOW_YES.
                if (FollowHelper.resolveFollowState(helper, msginfo.userInfo.followState) == FollowState.FOLLOW_YES) {
                    holder.followButton.setSelected(true);
                } else {
                    holder.followButton.setSelected(false);
                }
            } else {
                holder.followButton.setVisibility(View.GONE);
                holder.followPics.setVisibility(View.VISIBLE);
                ImageView followPics = holder.followPics;
                // Every other type shows the post image, centre-cropped to 52dp square.
                com.bumptech.glide.Glide.with(AppContext.getContext()).load(msginfo.post.imageUrl).centerCrop().override(photoWidth, photoHeight)
                        .transform(ImageTransformProvider.get()).into(followPics);
            }

            String uri = null;
            // Cached nickname and avatar are written back into the message's UserInfo, so the row
            // text and the report key below use the resolved nickname.
            if (msginfo.userInfo != null && null != helper) {
                msginfo.userInfo.nickname = FollowHelper.resolveNickname(helper, msginfo.userInfo.nickname);
                msginfo.userInfo.avatar = FollowHelper.resolveAvatar(helper, msginfo.userInfo.avatar);

                uri = FollowHelper.getThumbnailAvatar(helper);
            }
            ImageView photo = holder.photo;

            // Without a cached thumbnail only the avatar URL is loaded; with one, the thumbnail
            // loads as a quick preview until the full avatar replaces it. Both use source disk
            // caching and the default avatar placeholder.
            if (null == uri)
                com.bumptech.glide.Glide.with(AppContext.getContext()).load(msginfo.userInfo.avatar).asBitmap().dontAnimate()
                        .placeholder(R.drawable.cloudlib_default_avatar).override(avatarWidth, avatarHeight)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(photo);
            else
                com.bumptech.glide.Glide.with(AppContext.getContext()).load(msginfo.userInfo.avatar).asBitmap()
                        .placeholder(R.drawable.cloudlib_default_avatar)
                        .thumbnail(com.bumptech.glide.Glide.with(AppContext.getContext()).load(uri).asBitmap()).dontAnimate().override(avatarWidth, avatarHeight)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(photo);

            TextView contentView = holder.content;
            if (null != msginfo) {
                // The adapter position, not the list index, goes to bindContent, so the name span
                // hands the click listener the same value as the photo tag.
                bindContent(msginfo.userInfo, msginfo.post, msginfo.type, contentView, position, msginfo);
            }


            String timestr = FeedHelper.getInstance().formatPostTime(msginfo.time);
            holder.timeSpan.setText(timestr);
            // Tags are refreshed on every bind because recycled views move between positions;
            // click handlers subtract one for the entry row.
            holder.followButton.setTag(position);
            holder.photo.setTag(position);
            holder.followPics.setTag(position);
        }

        // count the hits when user see these messages
        String key = null;
        int logType = 0;
        // The entry row uses a constant key built from its view id, so it is reported once until
        // clearLoggedKeys. Other rows use time plus nickname, so two messages from one user with
        // the same time share one key.
        if (position == 0 && hasAdminItem) {
            key = "00000000" + R.id.priv_msg_enter;
            logType = 6;
        } else {
            int newPosition = position;
            if (hasAdminItem) {
                --newPosition;
            }
            MessageInfo msg = notifications.get(newPosition);
            key = msg.time + msg.userInfo.nickname;
            // Groups are checked first, so a grouped message reports 2 whatever its type; types
            // not listed report 0.
            if (msg instanceof MessageInfoGroup) {
                logType = 2;
            } else if (msg.type == MessageType.LIKE) {
                logType = 1;
            } else if (msg.type == MessageType.COMMENT || msg.type == MessageType.ALSOCOMMENT) {
                logType = 3;
            } else if (msg.type == MessageType.MENTION || msg.type == MessageType.CMENTION) {
                logType = 4;
            } else if (msg.type == MessageType.FOLLOW) {
                logType = 5;
            } else if (msg.type == MessageType.ADMINPUSH) {
                logType = 6;
            }
        }
        if (!loggedKeys.contains(key)) {
            // Second argument 1 marks a row being seen, while a follow button tap reports 3.
            new NotificationReport((byte) logType, (byte) 1).report();
            loggedKeys.add(key);
        }
        return convertView;
    }

    /**
     * Builds the text as name, phrase, tail and one space. For example, a 3-character name and a
     * 16-character phrase put the tail at offset 19. userInfo must be non-null, and feedElement is
     * read for likes, mentions and also-comments.
     */
    private void bindContent(final UserInfo userInfo, final FeedEvent feedElement, MessageType type, final TextView contentView, final int messagePosition, MessageInfo msginfo) {
        String body = "";
        String target = "";
        String tail = "";
        String name = userInfo.nickname;
        boolean isUiRtl = comroidapp.baselib.util.RtlUtils.isRtlLayout(this.context);
        boolean isStrRtl = comroidapp.baselib.util.RtlUtils.isRtlText(name);
        // A nickname whose direction differs from the layout is wrapped in Unicode embedding marks
        // (U+202A left-to-right or U+202B right-to-left, closed by U+202C) so it does not reorder
        // the text around it; the marks count in name.length(), so the name spans cover them.
        if (!isUiRtl && isStrRtl) { // system is not rtl but nickname is rtl
            name = "\u202A" + name + "\u202C";
        } else if (isUiRtl && !isStrRtl) { // system is rtl but nickname is not rtl
            name = "\u202B" + name + "\u202C";
        }
        switch (type) {
            case COMMENT:
                // Each phrase is formatted with an empty first argument; the name is prepended on
                // its own so it can carry its own spans.
                target = context.getString(R.string.sn_comment_noti, "", "");
                tail = msginfo.content;
                break;
            case LIKE:
	            // Grouped likes pick the phrase by group size: 2 names item 1, 3 uses the
	            // three-like phrase, and 4 or more names item 1 and counts the rest, so 5 likes
	            // pass "3".
	            if(msginfo instanceof MessageInfoGroup){

		            MessageInfoGroup msgGp = (MessageInfoGroup)msginfo;
		            if(msgGp.getCount() > 2){

			            if(msgGp.getCount() == 3){
				            target = context.getString(feedElement.isVideo ? R.string.sn_3_like_video_noti : R.string.sn_3_like_noti, "");
				            break;
			            }

			            target = context.getString(feedElement.isVideo ? R.string.sn_multi_like_video_noti : R.string.sn_multi_like_noti, "",
					            msgGp.getItem(1).userInfo.nickname, Integer.toString(msgGp.getCount() - 2));
			            break;

		            }else if(msgGp.getCount() > 1){
			            if(msgGp.getCount() == 2){
				            target = context.getString(feedElement.isVideo ? R.string.sn_2_like_video_noti : R.string.sn_2_like_noti, "", ((MessageInfoGroup) msginfo).getItem(1).userInfo.nickname);
				            break;
			            }
		            }
		            // a group with a single like shows only the name
		            break;
	            }
	            // Ungrouped likes use the single-like phrase, with a video variant when the post
	            // is a video.
	            target = context.getString(feedElement.isVideo ? R.string.sn_like_video_noti : R.string.sn_like_noti, "");
                break;
            case FOLLOW:
                target = context.getString(R.string.sn_follow_noti, "");
                break;
            case MENTION:
                target = context.getString(R.string.sn_mention_comment_noti, "");
                // A post mention shows the caption unless the post hides its text; a comment
                // mention below shows the comment content instead.
                if (!feedElement.hideText)
                    tail = feedElement.caption;
                else
                    tail = "";
                break;
            case CMENTION:
                target = context.getString(R.string.sn_mention_comment_noti, "");
                tail = msginfo.content;
                break;
            case ALSOCOMMENT:
                target = context.getString(R.string.sn_also_comment_noti, "", feedElement.ownerName);
                break;
            // Other types clear the text and return before any span or movement method is set.
            default:
                contentView.setText("");
                return;
        }

        String pattern = name + target + tail + " ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(pattern);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A name tap sets the content view's tag to the row position and its id to 4097, then
        // calls the shared click listener before the span's own onClick.
        ssb.setSpan(new ClickableColorSpan(nameColor, contentColor, messagePosition, true, 4097) {
            @Override
            public void onClick(View widget) {
                if (clickListener != null) {
                    widget.setTag(messagePosition);
                    widget.setId(4097);
                    clickListener.onClick(widget);
                }
                super.onClick(widget);
            }
        }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Link offsets start after name and phrase, so only the tail is scanned and any '#' or '@'
        // in the name or phrase stays plain.
        applyLinks(ssb, tail, name.length() + target.length(), false, userInfo);


        contentView.setText(ssb);

        // Alignment follows the layout direction, not the direction of the text.
        if (comroidapp.baselib.util.RtlUtils.isRtlLayout(this.context)) {
            contentView.setGravity(Gravity.RIGHT);
        } else {
            contentView.setGravity(Gravity.LEFT);
        }

        // Without a movement method the TextView would not route taps to the clickable spans.
        contentView.setMovementMethod(SpanMovementMethod.getInstance());
    }

    /**
     * forwardIndex shifts match offsets from the tail into the full text. Matches starting with
     * '#' become hashtag links, and every other match becomes a mention link. The leading symbol
     * is stripped before the listener is called, so setActionListener must be called before any
     * tap. A mention hands the listener the row's user (rowUser) with the name.
     */
    private void applyLinks(SpannableStringBuilder copyStringBuilder, CharSequence target, int forwardIndex, boolean underline, final UserInfo rowUser) {
        // For a tail "see #sky" and forwardIndex 17, the match at 4..8 becomes a span at 21..25 in
        // the full text.
        Matcher matcher = mentionPattern.matcher(target);
        while (matcher.find()) {
            String value = matcher.group();
            if (value.startsWith("#")) {
                LinkSpan span = new LinkSpan(value, linkBgColor, contentColor, underline) {
                    @Override
                    public void onClick(View widget) {
                        listener.onHashtagClick(getText().substring(1));
                    }
                };
                copyStringBuilder.setSpan(span, matcher.start() + forwardIndex, matcher.end() + forwardIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Link text gets an absolute size from sns_content_textsize; the dip flag is false
                // because getDimensionPixelSize already returns pixels.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sns_content_textsize), false);
                copyStringBuilder.setSpan(sizeSpan, matcher.start() + forwardIndex, matcher.end() + forwardIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                MentionSpan span = new MentionSpan(linkBgColor, linkPressedColor, value, underline) {
                    @Override
                    public void onClick(View widget) {
                        listener.onMentionClick(rowUser, getUsername().substring(1));
                    }
                };

                copyStringBuilder.setSpan(span, matcher.start() + forwardIndex, matcher.end() + forwardIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.sns_content_textsize), false);
                copyStringBuilder.setSpan(sizeSpan, matcher.start() + forwardIndex, matcher.end() + forwardIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
