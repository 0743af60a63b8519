/*
 * Bundles several MessageInfo entries into one item and copies the newest entry's fields into its
 * own inherited fields, so a list can show the group like a single message. The constructor either
 * seeds the list with one message or copies another group's members. addMessage and mergeGroup
 * append, re-sort newest first with TimeDescComparator, and then copy fields from the head.
 * getCount and getItem expose the bundled entries by position.
 */
package com.gallevio.cloudlib.sns.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageInfoGroup extends MessageInfo {
    /**
     * Holds members newest first after any add or merge; the constructor alone does not sort.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();

    public MessageInfoGroup(MessageInfo info) {
        super();
        if (info == null) {
            throw new IllegalArgumentException(
                    "Must assign a MessageInfo to construct MessageInfoGroup");
        }
        // Fields come from the argument first, so a new group looks like info even before any sort
        // has run.
        copyFieldsFrom(info);
        // Copying a group's members instead of nesting the group itself keeps the list one level
        // deep.
        if (info instanceof MessageInfoGroup) {
            messages.addAll(((MessageInfoGroup) info).messages);
        } else {
            messages.add(info);
        }
    }

    @Override
    public final String toString() {
        // Output pattern:
        // MessageInfoGroup:{type=XXX, pid=XXX, time=XXX, content=XXX, userInfo.nickname=XXX, list={0, 1, 2,
        // 3}}
        StringBuilder builder = new StringBuilder();
        String str = "MessageInfoGroup:{type=" + type + ", pid=" + pid + ", time=" + time
                + ", content=" + content + ", userInfo.nickname=" + userInfo.nickname + ", list={";
        builder.append(str);
        for (MessageInfo info : messages) {
            builder.append(info.toString());
            builder.append(", ");
        }
        // Drops the ", " written after the last member; for two members the text "a, b, " becomes
        // "a, b" before the closing brace is appended.
        builder.delete(builder.length() - 2, builder.length());
        builder.append("}");
        return builder.toString();
    }

    public final int getCount() {
        return messages.size();
    }

    public final MessageInfo getItem(int position) {
        // Positions follow the newest-first order set by the last add or merge.
        return messages.get(position);
    }

    /**
     * @param message
     *            Use mergeGroup instead if you really want to merge two MessageInfoGroups!
     */
    public final void addMessage(MessageInfo message) {
        // Groups are rejected so that this path only adds single messages; mergeGroup handles
        // group-to-group joins.
        if (message instanceof MessageInfoGroup) {
            throw new IllegalArgumentException(
                    "cannot assign MessageGroupInfo to injectMessage().");
        }

        messages.add(message);

        // Make sure newest message is first.
        Collections.sort(messages, new TimeDescComparator());
        // After the sort, index 0 holds the newest message; with times 300 and 500 the order
        // becomes 500, 300, and the group takes the type, content and time of the 500 message.
        copyFieldsFrom(messages.get(0));
    }

    public final void mergeGroup(MessageInfoGroup group) {
        messages.addAll(group.messages);

        // Make sure newest message is first.
        Collections.sort(messages, new TimeDescComparator());
        // Guards the case where both lists are empty, in which get(0) would throw.
        if (messages.size() > 0) {
            copyFieldsFrom(messages.get(0));
        }
    }

    /**
     * The copy is shallow: userInfo and post are shared references, not clones. A null source
     * leaves every field unchanged.
     */
    private void copyFieldsFrom(MessageInfo info) {
        if (info != null) {
            type = info.type;
            content = info.content;
            userInfo = info.userInfo;
            post = info.post;
            pid = info.pid;
            time = info.time;
            thumbnailSmall = info.thumbnailSmall;
            thumbnailMiddle = info.thumbnailMiddle;
        }
    }
}
