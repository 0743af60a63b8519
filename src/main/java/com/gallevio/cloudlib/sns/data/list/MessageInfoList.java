/*
 * Turns a notification feed into MessageInfo entries, drops superseded FOLLOW and LIKE messages,
 * groups LIKE messages that share a pid into MessageInfoGroup, and then sorts everything newest
 * first. injectMessages walks the "data" array once; the first element may instead carry a
 * private-message block, which goes to privateMessages. Each message is checked against the
 * entries already in this list, so results depend on arrival order and on earlier injections into
 * the same list. copyRange returns a new list holding a slice.
 */
package com.gallevio.cloudlib.sns.data.list;

import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.sns.data.MessageInfo;
import com.gallevio.cloudlib.sns.data.MessageInfoGroup;
import com.gallevio.cloudlib.sns.data.MessageType;
import com.gallevio.cloudlib.sns.data.TimeDescComparator;

import comroidapp.baselib.util.DebugLogger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoList extends ArrayList<MessageInfo>
        implements JsonInjectable {
    /**
     * Set only when the first array element has its own "data" key; otherwise it keeps its earlier
     * value.
     */
    public PrivateMessageList privateMessages;

    @Override
    public void injectFromJson(JSONObject json, final boolean hasUserIdentity)
            throws JSONException {
        // Passing true excludes ADMINPUSH messages; calling injectMessages with false keeps them.
        injectMessages(json, hasUserIdentity, true);
    }

    public final void injectMessages(JSONObject json, final boolean hasUserIdentity,
                             final boolean injectMode) throws JSONException {
        JSONArray arr = json.optJSONArray("data");
        int jsonSize = 0;
        if (arr != null && arr.length() > 0) {
            jsonSize = arr.length();
            for (int i = 0; i < jsonSize; ++i) {
                JSONObject item = arr.optJSONObject(i);
                // The private-message block is recognised only at index 0, and that item is not
                // parsed as a notification.
                if (i == 0 && item.has("data")) {
                    privateMessages = new PrivateMessageList();
                    privateMessages.injectFromJson(item, hasUserIdentity);
                } else {
                    MessageInfo messageInfo = new MessageInfo();

                    // Unknown types, and ADMINPUSH when injectMode is true, reach the continue
                    // below and are dropped. Only COMMENT, MENTION, CMENTION, ADMINPUSH and
                    // ALSOCOMMENT read "content"; LIKE and FOLLOW leave it null.
                    String str = item.optString("type");
                    if (str.equals(MessageType.LIKE.getValue())) {
                        messageInfo.type = MessageType.LIKE;
                    } else if (str.equals(MessageType.COMMENT.getValue())) {
                        messageInfo.type = MessageType.COMMENT;
                        messageInfo.content = item.optString("content");
                    } else if (str.equals(MessageType.FOLLOW.getValue())) {
                        messageInfo.type = MessageType.FOLLOW;
                    } else if (str.equals(MessageType.MENTION.getValue())) {
                        messageInfo.type = MessageType.MENTION;
                        messageInfo.content = item.optString("content");
                    } else if (str.equals(MessageType.CMENTION.getValue())) {
                        messageInfo.type = MessageType.CMENTION;
                        messageInfo.content = item.optString("content");
                    } else if (str.equals(MessageType.ADMINPUSH.getValue()) && !injectMode) {
                        messageInfo.type = MessageType.ADMINPUSH;
                        messageInfo.content = item.optString("content");
                    }else if(str.equals(MessageType.ALSOCOMMENT.getValue())){
                    	messageInfo.type = MessageType.ALSOCOMMENT;
                        messageInfo.content = item.optString("content");
                    
                    } else {
                        continue;
                    }

                    // A missing time defaults to 0, which places such messages last after the
                    // final sort.
                    messageInfo.time = DialogHelper.optLong(item, "time", 0L);
                    messageInfo.userInfo = UserInfo.injectOrCreateUserInfo(
                            item.optJSONObject("user"), null, hasUserIdentity);
                    messageInfo.post = FeedEvent.fromJson(item.optJSONObject("post"), null);

                    messageInfo.pid = item.optInt("pid");

                    JSONObject thumbNail = item.optJSONObject("thrumbNail");
                    if (thumbNail != null) {
                        messageInfo.thumbnailSmall = thumbNail.optString("small");
                        messageInfo.thumbnailMiddle = thumbNail.optString("middle");
                    }

                    // Skips the message if one of these conditions is true:
                    // 1. It is a FOLLOW event and a newer FOLLOW event of the same user can be found.
                    // 2. It is a LIKE event and a newer LIKE event of the same user on the same post can be found.
                    boolean filterLike = false;
                    // FOLLOW duplicates are matched by nickname, ignoring case. If an existing
                    // FOLLOW from "Ann" has time 500, an incoming "ann" FOLLOW at 300 is dropped.
                    // One at 600 is kept, and the older entry also stays.
                    if (messageInfo.type == MessageType.FOLLOW) {
                        for (int j = 0; j < size(); ++j) {
                            MessageInfo existing = get(j);
                            if (existing.type == MessageType.FOLLOW
                                    && existing.userInfo.nickname
                                            .equalsIgnoreCase(messageInfo.userInfo.nickname)
                                    && messageInfo.time < existing.time) {
                                filterLike = true;
                                break;
                            }
                        }
                    }

                    if (!filterLike) {
                        // The LIKE check also requires the same post id; userInfo and post must be
                        // non-null on both messages for these comparisons.
                        if (messageInfo.type == MessageType.LIKE) {
                            for (int j = 0; j < size(); ++j) {
                                MessageInfo existing = get(j);
                                if (existing.type == MessageType.LIKE
                                        && existing.userInfo.nickname
                                                .equalsIgnoreCase(messageInfo.userInfo.nickname)
                                        && messageInfo.post.id == existing.post.id
                                        && messageInfo.time < existing.time) {
                                    filterLike = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!filterLike) {
                        // Find (and combine) a LIKE message with the same pid
                        MessageInfo lastSame = null;
                        // Grouping uses pid alone, not the user, so likes from different users on
                        // the same pid end up in one group.
                        if (messageInfo.type == MessageType.LIKE) {
                            // Matches an existing LIKE entry or like group with the same pid, and
                            // takes the first one found.
                            for (MessageInfo info : this) {
                                // The instanceof test matches an earlier group, and the groups
                                // built below hold LIKE messages.
                                if (info.pid == messageInfo.pid
                                        && (info.type == MessageType.LIKE
                                                || info instanceof MessageInfoGroup)) {
                                    lastSame = info;
                                    break;
                                }
                            }
                        }

                        if (lastSame == null) {
                            add(messageInfo);
                        } else {
                            // Because the group is built from the new message and then merged with
                            // the old one, its fields follow the newest member. If lastSame has
                            // time 500 and the new message 300, they sort to 500, 300 and the
                            // group shows the 500 message.
                            MessageInfoGroup group = new MessageInfoGroup(messageInfo);
                            if (lastSame instanceof MessageInfoGroup) {
                                group.mergeGroup((MessageInfoGroup) lastSame);
                            } else {
                                group.addMessage(lastSame);
                            }
                            // MessageInfo does not override equals, so remove finds lastSame by
                            // identity. The group is appended at the end and is positioned by the
                            // final sort.
                            remove(lastSame);
                            add(group);
                        }
                    }
                }
            }
        }

        // The sort uses time only; Collections.sort is stable, so entries with equal times keep
        // their insertion order.
        java.util.Collections.sort(this, new TimeDescComparator());
    }

    public final  MessageInfoList copyRange(final int fromIndex , final int toIndex) {
        // The range is half-open, from fromIndex up to but not including toIndex; an empty or
        // reversed range logs and returns null rather than an empty list. With size 5, (0, 5)
        // copies all entries and (2, 2) returns null.
        if(fromIndex < 0 || toIndex > this.size() || toIndex <= fromIndex) {
            DebugLogger.d( "Illegal argument! subList( " + fromIndex + ", " + toIndex + ")" );
            return null;
        }
        MessageInfoList resList = new MessageInfoList();
        // Only references are copied, so the entries are shared with this list.
        for(int i = fromIndex ; i < toIndex ; ++i)
            resList.add(this.get(i));
        return resList;
    }


}
