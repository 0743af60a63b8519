/*
 * Checks CommentListAdapter's rows and selection with three posted comments given newest first,
 * ids 3, 2 and 1. The adapter shows them oldest first, so position 0 holds id 1. The callback
 * appends each user click, resend and selection change to calls, and the tests compare that buffer
 * at the end. Rows are built through getView with no view to reuse, so each read reflects the
 * adapter's current state. Clicks and long presses are passed to onItemClick and onItemLongClick
 * directly, the way the ListView would pass them.
 */
package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.CommentState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The comment rows: sending, failure and resend, and the selection the title bar reads. */
@RunWith(RobolectricTestRunner.class)
public class CommentListAdapterTest {
    private final StringBuilder calls = new StringBuilder();
    private CommentListAdapter adapter;
    private ListView list;

    /**
     * Builds a comment in the POSTED state; a test sets OWNED afterwards for a comment still being
     * sent.
     */
    private static CommentInfo comment(long id, String content, long uid, String nickname) {
        CommentInfo info = new CommentInfo();
        info.id = id;
        info.content = content;
        info.state = CommentState.POSTED;
        info.user = new UserInfo();
        info.user.uid = uid;
        info.user.nickname = nickname;
        return info;
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has its activity when it is given
        // to the adapter.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        // The list is wrapped in an ArrayList, which can grow, unlike the fixed-size Arrays.asList
        // view. Users 2 and 1 own two comments and one comment.
        adapter = new CommentListAdapter(fragment, new ArrayList<>(Arrays.asList(
                comment(3, "third", 2, "bob"), comment(2, "second", 1, "ann"), comment(1, "first", 2, "bob"))),
                new CommentItemCallback() {
                    @Override
                    public void onUserClick(UserInfo info, String nickname) {
                        calls.append("user ").append(nickname).append(' ');
                    }

                    @Override
                    public void onResend(long time, String content) {
                        calls.append("resend ").append(time).append(' ').append(content).append(' ');
                    }

                    @Override
                    public void onTagClick(String value) {
                    }

                    @Override
                    public void onRemove(long id) {
                    }

                    @Override
                    public void onSelectionChanged() {
                        calls.append("selection ");
                    }

                    @Override
                    public boolean isOwnFeed() {
                        return false;
                    }

                    @Override
                    public PostItem getFeed() {
                        return null;
                    }
                });
        list = new ListView(activity);
        list.setAdapter(adapter);
    }

    private View row(int position) {
        return adapter.getView(position, null, list);
    }

    @Test
    public void aSentCommentShowsAtTheBottomAndAFailedOneIsResentFromItsRow() {
        assertEquals("first", adapter.getItem(0).content);
        CommentInfo sending = comment(5000, "new", 1, "ann");
        // OWNED marks a comment still being sent. Its id, 5000, is the key that onCommentFailed
        // and onCommentPosted later use to find its row.
        sending.state = CommentState.OWNED;
        adapter.addComment(sending);
        assertEquals("new", adapter.getItem(3).content);
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.feed_comments_up_progressbar).getVisibility());

        adapter.onCommentFailed(5000, 1003);
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.feed_comments_up_state).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.feed_comments_up_progressbar).getVisibility());
        // Tapping the failed row opens a dialog; its positive button resends and calls onResend
        // with the row's key and text.
        adapter.onItemClick(list, row(3), 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("resend 5000 new ", calls.toString());
        // After the resend the row shows its progress bar again, until the server's answer
        // arrives.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.feed_comments_up_progressbar).getVisibility());

        // The posted comment from the server replaces the sending one at the same position, taking
        // id 4 in place of the key 5000.
        adapter.onCommentPosted(5000, comment(4, "new", 1, "ann"));
        assertEquals(4, adapter.getItem(3).id);
        assertEquals(View.GONE, row(3).findViewById(R.id.feed_comments_up_progressbar).getVisibility());
    }

    @Test
    public void onlyPostedCommentsAreSelectedAndTheSelectionIsCountedPerUser() {
        CommentInfo sending = comment(5000, "new", 1, "ann");
        sending.state = CommentState.OWNED;
        adapter.addComment(sending);
        // A long press on a comment that is still sending selects nothing and reports no selection
        // change.
        adapter.onItemLongClick(list, row(3), 3, 3);
        assertEquals(0, adapter.getSelectedCount());
        assertEquals("", calls.toString());

        // The long press on id 3 starts a selection, and the two plain clicks that follow add ids
        // 1 and 2 to it.
        adapter.onItemLongClick(list, row(2), 2, 2);
        adapter.onItemClick(list, row(0), 0, 0);
        adapter.onItemClick(list, row(1), 1, 1);
        assertEquals(3, adapter.getSelectedCount());
        assertEquals(2, adapter.getSelectedCountByUser(2));
        // Ids 3 and 1 belong to the same user, so that user is mentioned once, and mentions follow
        // the order of selection.
        assertEquals("@bob @ann ", adapter.getMentionText());
        assertEquals(3L, (long) adapter.getFirstSelectedId());

        adapter.onItemClick(list, row(2), 2, 2);
        // After id 3 is unselected, the first selected id is 1, the earliest one still selected.
        // Position order would have given 1 both times, so this shows that selection order is
        // kept.
        assertEquals(1L, (long) adapter.getFirstSelectedId());
        adapter.clearSelection();
        assertNull(adapter.getFirstSelectedId());
        // The long press on the sending comment added nothing, so all four entries come from the
        // later selection steps.
        assertEquals("selection selection selection selection ", calls.toString());
    }
}
