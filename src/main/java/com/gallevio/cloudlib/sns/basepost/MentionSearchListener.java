/*
 * Writes a user picked from the mention search list into the comment at the cursor, then closes
 * the search.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.text.Editable;

import com.gallevio.cloudlib.upload.UserSearchListener;

final class MentionSearchListener implements UserSearchListener {

    final PostCommentsListFragment fragment;

    MentionSearchListener(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onUserSelected(final String accountName, final String userFullName) {
        final int selectionEnd = fragment.inputEdit.getSelectionEnd();
        final Editable editable = fragment.inputEdit.getEditableText();
        if (selectionEnd > 1) {
            final StringBuilder builder = new StringBuilder();
            // Walk back from the cursor to an '@' within the current word
            int start = -1;
            // Same backward scan as the input watcher: it stops at a space, or at an '@' that
            // marks where the typed name starts.
            for (int i = selectionEnd - 1; i >= 0; i--) {
                final char ch = editable.charAt(i);
                if (ch == ' ') {
                    break;
                }
                if (ch == '@') {
                    start = i + 1;
                    break;
                }
                builder.append(ch);
            }
            // Example: "hi @bo" with the cursor at 6 gives start 4, so "bo" is replaced by the
            // picked name plus a space. With no '@' in the current word, '@', the name and a space
            // are inserted at the cursor.
            if (start != -1) {
                editable.replace(start, selectionEnd, userFullName + " ");
            } else {
                editable.insert(selectionEnd, "@" + userFullName + " ");
            }
        } else {
            // With the cursor at 0 or 1 there is no partial name to replace, so a full '@' mention
            // is inserted.
            editable.insert(selectionEnd, "@" + userFullName + " ");
        }
        if (fragment.userSearchFragment != null) {
            fragment.dismissUserSearch();
        }
    }

    @Override
    public final void onSearchFinished(final boolean hasResult) {
        if (fragment.userSearchFragment != null && !fragment.userSearchFragment.isAdded()) {
        }
    }
}
