/*
 * Follows the team chat from start to end: team messages seeded on the server, opening the chat
 * from the notifications page's team row, the first page of messages, marking them read, loading
 * an older page, sending, and a failed send. State is read straight from ChatFragment's fields,
 * with messages newest first. Waits.until polls across each round trip to the server.
 */
package com.gallevio.cloudlib.sns.notification;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.R;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.snsserver.NotificationHandlers;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The chat with the team, opened from the notifications page. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void sendsLoadsOlderPagesAndMarksRead() throws Exception {
        Store.User amy = signInAmy(sns.server());
        NotificationHandlers team = NotificationHandlers.registerAll(sns.server());
        // 25 messages make two pages at the page size checked below: 20 on the first load and 5
        // more on load more.
        for (int i = 0; i < 25; i++) {
            team.sendTeamMessage(amy.uid, "news " + i);
        }
        MainActivity activity = pages.start();
        final NotificationFragment notifications = MainPages.show(activity, NotificationFragment.class);
        // All team messages fold into a single row on the notifications list.
        Waits.until(() -> notifications.adapter.getCount() == 1);
        View teamRow = notifications.adapter.getView(0, null, notifications.listView);
        teamRow.findViewById(R.id.priv_msg_enter).performClick();
        ShadowLooper.shadowMainLooper().idle();
        ChatFragment chat = null;
        // The chat is found by type among the activity's fragments, since no tag is used to look
        // it up.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) chat = (ChatFragment) f;
        }
        final ChatFragment c = chat;
        Waits.until(() -> c.messages != null && c.messages.size() == 20 && !c.refreshing);
        // Newest first: news 24, the last message sent, sits at index 0.
        assertEquals("news 24", c.messages.get(0).content);
        // Read on the server once the chat shows.
        Waits.until(() -> ((Integer) team.conversation(amy.uid).get(0).get("read")) == 1);
        // Older page.
        c.onLoadMore();
        Waits.until(() -> c.messages.size() == 25);
        assertEquals("news 0", c.messages.get(24).content);
        // Send: shows at once, then the server has it.
        c.inputEdit.setText("hello");
        c.sendButton.performClick();
        // The sent message is already at index 0 before the server confirms it, so this check
        // needs no wait.
        assertEquals("hello", c.messages.get(0).content);
        Waits.until(() -> team.conversation(amy.uid).size() == 26 && c.pendingMessages.isEmpty());
        // Once the message has left pendingMessages, its row is expected to use view type 1.
        assertEquals(1, c.chatAdapter.getItemViewType(0));
        // A failed send keeps the message with its mark; delete takes it away.
        sns.server().stop();
        c.inputEdit.setText("lost");
        c.sendButton.performClick();
        Waits.until(() -> c.indexOfPending(c.messages.get(0)) == 1);
        // The delete listener removes the failed message, leaving the earlier sent one back at
        // index 0.
        new PostFailedDeleteListener(c, c.messages.get(0)).onClick(null, 0);
        assertEquals("hello", c.messages.get(0).content);
    }
}
