/*
 * Sends the comment when the soft keyboard's Send action is pressed, by calling the fragment's
 * submitComment. Every other editor action is left to default handling.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CommentEditorActionListener implements TextView.OnEditorActionListener {

    final PostCommentsListFragment fragment;

    CommentEditorActionListener(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_SEND:
            fragment.submitComment();
            break;
        default:
            break;
        }
        // Returning false leaves the action unconsumed, so the framework still runs its own
        // handling after the submit.
        return false;
    }
}
