/*
 * Watches the comment input box as the user types. It switches the send icon between its active
 * and empty images, cuts the text back to 250 characters with a message bar warning, and detects
 * an '@' mention being typed at the cursor. For a mention it embeds the user search fragment if
 * needed and posts a delayed message 161 to the fragment's handler, so the search runs 500 ms
 * after the last keystroke. Otherwise it closes any open search.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.upload.UserSearchFragment;

final class CommentInputWatcher implements TextWatcher {

    final PostCommentsListFragment fragment;
    /**
     * Remembers whether the previous text was non-blank, so the icon is only reset when blank and
     * non-blank switch, not on every keystroke.
     */
    private boolean hasText;

    CommentInputWatcher(final PostCommentsListFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Text made only of spaces counts as empty, so "   " keeps the empty-send icon.
        if (s.toString().trim().length() > 0) {
            if (!hasText) {
                fragment.sendIcon.setImageResource(R.drawable.cloudlib_button_comment_send);
            }
            hasText = true;
        } else {
            if (hasText) {
                fragment.sendIcon.setImageResource(R.drawable.cloudlib_icon_comment_send_null);
            }
            hasText = false;
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Do nothing
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        final int selectionEnd = fragment.inputEdit.getSelectionEnd();
        // Over 250 characters, the text is cut to its first 250 and the cursor moved to the end.
        // setText runs this watcher again, and that pass sees 250 characters and takes the mention
        // branch.
        if (s.length() > 250) {
            fragment.getMessageBar().showMessage(
                    fragment.getActivity().getString(R.string.cloud_comments_too_long, Integer.valueOf(250)));
            fragment.getMessageBar().show();
            final String shortenText = s.toString().substring(0, 250);
            fragment.inputEdit.setText(shortenText);
            fragment.inputEdit.setSelection(shortenText.length());
        } else {
            // A cursor at 0 or 1 leaves no room for '@' plus a character, so any open search is
            // closed.
            if (selectionEnd > 1) {
                final StringBuilder builder = new StringBuilder();
                // Walk back from the cursor to an '@' within the current word
                int start = -1;
                // Example: text "hi @bo" with the cursor at 6 collects 'o' and 'b', then hits '@'
                // at index 3, giving start 4 and the reversed keyword "bo". A space before any '@'
                // stops the scan with start still -1.
                for (int i = selectionEnd - 1; i >= 0; i--) {
                    final char ch = s.charAt(i);
                    if (ch == ' ') {
                        break;
                    }
                    if (ch == '@') {
                        start = i + 1;
                        break;
                    }
                    builder.append(ch);
                }
                // A bare '@' right before the cursor leaves the builder empty, so the search is
                // closed rather than run on an empty keyword.
                if (start != -1 && builder.length() > 0) {
                    // The search fragment is embedded at once so its loading state shows during
                    // the 500 ms wait.
                    if (fragment.userSearchFragment == null) {
                        fragment.nameListContainer.bringToFront();
                        fragment.userSearchFragment = new UserSearchFragment();
                        fragment.userSearchFragment.setEmbedded(true);
                        fragment.userSearchFragment.setListener(new MentionSearchListener(fragment));
                        fragment.getChildFragmentManager().beginTransaction()
                                .add(R.id.feed_comments_namelist, fragment.userSearchFragment).commit();
                    }
                    fragment.userSearchFragment.showLoading();
                    // Removing any pending 161 message before posting the new one debounces the
                    // search. Only the keyword typed last within 500 ms reaches the handler.
                    fragment.handler.removeMessages(161);
                    final Message msg = Message.obtain();
                    msg.what = 161;
                    // arg1 and arg2 carry the keyword's span in the text; the handler reads only
                    // obj.
                    msg.arg1 = start;
                    msg.arg2 = selectionEnd;
                    msg.obj = builder.reverse().toString();
                    fragment.handler.sendMessageDelayed(msg, 500L);
                } else {
                    if (fragment.userSearchFragment != null) {
                        fragment.dismissUserSearch();
                    }
                }
            } else {
                if (fragment.userSearchFragment != null) {
                    fragment.dismissUserSearch();
                }
            }
        }
    }
}
