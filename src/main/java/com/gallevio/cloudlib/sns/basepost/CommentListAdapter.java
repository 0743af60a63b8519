/*
 * Shows a post's comments from a list kept newest first, reversing positions in getItem so the
 * oldest is the top row and a comment added at index 0 lands at the bottom. A comment being sent
 * sits in the list under its submit time as id: onCommentPosted swaps in the server's comment, and
 * onCommentFailed marks it in failed so its row offers resend or delete. Selection is a set of
 * ids, read by the screen through the count, first-selected and mention methods. Taps on mentions
 * and hashtags in the text come back through the formatter to this adapter's TagClickListener
 * methods, which pass them on to the callback.
 */
package com.gallevio.cloudlib.sns.basepost;

import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.CommentState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Rows of a post's comments, oldest at the top. It shows the list it is given (the screen's
 * comments, newest first as the post holds them) and adds new ones to it. A comment being sent
 * (CommentState.OWNED) carries its submit time as id until the server answers; a failed one
 * offers resend or removal. A long press selects posted comments; while any is selected, a tap
 * selects or deselects.
 */
final class CommentListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TagClickListener {

    private final Fragment fragment;
    private final CommentItemCallback callback;
    private final CommentTextFormatter formatter;
    /**
     * Held without a copy, so addComment and removeComment change the list the screen passed in.
     */
    private List<CommentInfo> comments;
    /**
     * Ids in the order they were selected; getFirstSelectedId reads the earliest one still
     * selected.
     */
    private final LinkedHashSet<Long> selected = new LinkedHashSet<>();
    /** Temporary id of each comment whose sending failed, with the failure's code. */
    private final Map<Long, Integer> failed = new HashMap<>();

    CommentListAdapter(Fragment fragment, List<CommentInfo> comments, CommentItemCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        formatter = new CommentTextFormatter(fragment.getActivity());
        // Mention and hashtag spans made by the formatter report their taps to this adapter.
        formatter.setListener(this);
        setComments(comments);
    }

    final void setComments(List<CommentInfo> list) {
        comments = list;
        notifyDataSetChanged();
    }

    /** A new comment goes at the bottom. */
    final void addComment(CommentInfo info) {
        // Index 0 of the newest-first list is the last position in getItem: with 3 comments, after
        // the add position 3 maps to index 4 - 1 - 3 = 0.
        comments.add(0, info);
        notifyDataSetChanged();
    }

    /** Drops a comment that was never sent; a deleted one leaves the list through its deleter. */
    final void removeComment(long id) {
        int index = indexOf(id);
        // Only an unsent comment leaves the list here; for any other id the row stays, but its
        // selection and failure mark are still cleared.
        if (index >= 0 && comments.get(index).state == CommentState.OWNED) {
            comments.remove(index);
        }
        selected.remove(id);
        failed.remove(id);
        notifyDataSetChanged();
    }

    /** The comment sent under the temporary id time takes its row. */
    final void onCommentPosted(long time, CommentInfo info) {
        // The failure mark is cleared even if the row is gone or info is null; with null info the
        // row keeps its temporary comment.
        failed.remove(time);
        int index = indexOf(time);
        if (index >= 0 && info != null) {
            comments.set(index, info);
        }
        notifyDataSetChanged();
    }

    final void onCommentFailed(long time, int errorStatus) {
        // A failure for a row that was already removed is ignored, so failed never holds an id
        // without a row.
        if (indexOf(time) >= 0) {
            failed.put(time, errorStatus);
            notifyDataSetChanged();
        }
    }

    private int indexOf(long id) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    final void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    final int getSelectedCount() {
        return selected.size();
    }

    /**
     * Comments without a user never count.
     */
    final int getSelectedCountByUser(long uid) {
        int count = 0;
        for (CommentInfo info : comments) {
            if (selected.contains(info.id) && info.user != null && info.user.uid == uid) {
                count++;
            }
        }
        return count;
    }

    /** The first selected comment's id, or null when none is selected. */
    final Long getFirstSelectedId() {
        // LinkedHashSet iterates in insertion order, so this is the earliest selection still held.
        return selected.isEmpty() ? null : selected.iterator().next();
    }

    final CommentInfo getSelectedComment() {
        Long id = getFirstSelectedId();
        // Null also when the first selected id is no longer in the list.
        int index = id == null ? -1 : indexOf(id);
        return index < 0 ? null : comments.get(index);
    }

    /** "@name " for each user of the selected comments, once each. */
    final String getMentionText() {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // Walking from the end of the list visits comments top row first, and the set keeps each
        // name once at its first place: selected rows by A, B, A give "@A @B ".
        for (int i = comments.size() - 1; i >= 0; i--) {
            CommentInfo info = comments.get(i);
            if (selected.contains(info.id) && info.user != null) {
                names.add(info.user.nickname);
            }
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append('@').append(name).append(' ');
        }
        return text.toString();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        // Position 0 is the last index: with 5 comments, position 0 reads index 4, the oldest.
        return comments.get(comments.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The position, not the comment id, so ids shift when a comment is added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only a newly inflated row gets the movement method and flags; a recycled row keeps them.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloudlib_feed_comments_item, parent, false);
            TextView content = (TextView) row.findViewById(R.id.feed_comments_content);
            content.setMovementMethod(new SpanMovementMethod());
            // The row keeps its taps and long presses; only the links take theirs.
            content.setFocusable(false);
            content.setClickable(false);
            content.setLongClickable(false);
        }
        final CommentInfo info = getItem(position);
        ImageView avatar = (ImageView) row.findViewById(R.id.feed_comments_user_avatar);
        TextView name = (TextView) row.findViewById(R.id.feed_comments_user_name);
        TextView content = (TextView) row.findViewById(R.id.feed_comments_content);
        String avatarUrl = info.user != null ? info.user.avatar : "";
        Glide.with(fragment).load(avatarUrl).asBitmap().placeholder(R.drawable.cloudlib_default_avatar)
                .dontAnimate().into(avatar);
        name.setText(info.user != null ? info.user.nickname : "");
        // Rebuilt on each bind so a recycled row reports the comment it shows now.
        View.OnClickListener userClick = v -> callback.onUserClick(info.user, info.user != null ? info.user.nickname : null);
        avatar.setOnClickListener(userClick);
        name.setOnClickListener(userClick);
        SpannableStringBuilder text = new SpannableStringBuilder(info.content);
        formatter.linkifyTags(text, info.content, 0, false);
        content.setText(text);
        // Failed rows show the retry mark, rows still sending show progress, and posted comments
        // show neither.
        boolean isFailed = failed.containsKey(info.id);
        row.findViewById(R.id.feed_comments_up_state).setVisibility(isFailed ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.feed_comments_up_progressbar).setVisibility(
                info.state == CommentState.OWNED && !isFailed ? View.VISIBLE : View.GONE);
        // The activated state draws the selection.
        row.setActivated(selected.contains(info.id));
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CommentInfo info = getItem(position);
        // While anything is selected a tap toggles selection, so the resend dialog opens only when
        // nothing is selected.
        if (!selected.isEmpty()) {
            toggle(info);
        } else if (failed.containsKey(info.id)) {
            new CommentDialog(new CommentActionCallback() {
                @Override
                public void onConfirm() {
                    // The mark is cleared first so the row shows progress again, and the resend
                    // keeps the temporary id so onCommentPosted or onCommentFailed finds this row.
                    failed.remove(info.id);
                    notifyDataSetChanged();
                    callback.onResend(info.id, info.content);
                }

                @Override
                public void onCheck() {
                    // The delete button is the dialog's second button, answered through onCheck.
                    callback.onRemove(info.id);
                }
            }).show(view.getContext(), -1, R.string.cloud_comments_postfailed_message,
                    R.string.cloud_comments_postfailed_retry, R.string.cloud_delete);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggle(getItem(position));
        // Returning true consumes the long press so no tap follows it.
        return true;
    }

    /** Only comments the server holds can be selected. */
    private void toggle(CommentInfo info) {
        // A comment still being sent has only its temporary id and can't be selected; no change is
        // reported.
        if (info.state == CommentState.OWNED) {
            return;
        }
        // remove returns false when the id was absent, so one call flips the selection.
        if (!selected.remove(info.id)) {
            selected.add(info.id);
        }
        notifyDataSetChanged();
        callback.onSelectionChanged();
    }

    @Override
    public void onMentionClick(String username, PostItem item) {
        // A mention carries only the name, so the user info passed is null.
        callback.onUserClick(null, username);
    }

    @Override
    public void onHashtagClick(String hashtag, PostItem item) {
        callback.onTagClick(hashtag);
    }
}
