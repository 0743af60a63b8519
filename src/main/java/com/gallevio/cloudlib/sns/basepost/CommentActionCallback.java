package com.gallevio.cloudlib.sns.basepost;

/**
 * The answer to a CommentDialog: its first button confirms; its second button is the "check"
 * choice where a dialog offers one (the follow-limit dialog's check opens the following list),
 * else a plain cancel; back or a tap outside cancels.
 */
public interface CommentActionCallback {

    void onConfirm();

    default void onCancel() {
    }

    /** The second button; a dialog without a check choice cancels. */
    default void onCheck() {
        onCancel();
    }
}
