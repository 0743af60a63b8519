/*
 * Kinds of notification message, each paired with the string a message's "type" field carries;
 * MessageInfoList matches that field against getValue.
 */
package com.gallevio.cloudlib.sns.data;

public enum MessageType {
    LIKE("like"),

    FOLLOW("attion"),

    COMMENT("comment"),
    MENTION("mention"),
    CMENTION("cmention"),
    ADMINPUSH("adminPush"),
    ALSOCOMMENT("alsocomment");
    private String value;

    MessageType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
