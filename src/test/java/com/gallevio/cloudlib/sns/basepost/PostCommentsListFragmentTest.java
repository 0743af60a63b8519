/*
 * Runs the post comments screen, PostCommentsListFragment, against an SnsServer started on a free
 * port for each test. setUp creates two accounts, one post by the first, and five comments c1 to
 * c5 written alternately by the author and the second account. Tests open the screen either over a
 * HomeFragment with a fetched post, through open, or from the feed card's comment button in
 * MainActivity, through openFromTheFeed. Both wait until the first page of three rows has loaded.
 * They then send, resend, page, search users and act on long-pressed comments, and check the
 * adapter, the rows, the title bar and the server's Store. tearDown signs out, clears the server
 * property and stops the server.
 */
package com.gallevio.cloudlib.sns.basepost;

import static com.gallevio.cloudlib.sns.SnsAccounts.signIn;
import static com.gallevio.cloudlib.sns.SnsAccounts.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.CommentInfo;
import com.gallevio.baselib.sns.data.CommentState;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.feed.FeedListFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** A post's comments screen, opened over a screen, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentsListFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    private SnsServer server;
    private Context context;
    private ProfileInfo ann;
    private ProfileInfo bob;
    private int pid;
    private PostCommentsListFragment screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks any free port, and the server's base URL goes into the CloudConfig property
        // that tearDown clears.
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        ann = signUp("ann@example.org");
        bob = signUp("bob@example.org");
        Store.Post post = server.store().createPost(server.store().user(ann.selfInfo.uid), "hi");
        pid = (int) post.pid;
        // Odd i is the author and even i is the second account: c1, c3 and c5 are the author's,
        // and c2 and c4 are the other account's.
        for (int i = 1; i <= 5; i++) {
            server.store().addComment(post, server.store().user(i % 2 == 1 ? ann.selfInfo.uid : bob.selfInfo.uid),
                    "c" + i, 0);
        }
    }

    @After
    public void tearDown() {
        // Signs out so that no account carries over into the next test.
        signIn(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** Signed in as user, opens the comments of the post over a screen; the newest 3 show first. */
    private void open(ProfileInfo user) throws Exception {
        signIn(user);
        Result<PostItem> post = new Result<PostItem>();
        // The post is fetched as the signed-in user so that setFeed gets that user's PostItem.
        PostApi.getPostDetail(user.token, user.selfInfo.uid, pid, post).submit();
        Waits.until(() -> post.done);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostLikePersonFragmentTest.HomeFragment home = new PostLikePersonFragmentTest.HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        screen = new PostCommentsListFragment();
        screen.setFeed("home", 0, false, post.value);
        home.showFragment(screen, true);
        activity.getSupportFragmentManager().executePendingTransactions();
        list = (ListView) screen.getView().findViewById(R.id.feed_comments_list);
        // The first page is the newest three comments, c3 to c5; the wait lasts until loading has
        // stopped and all three rows are in.
        Waits.until(() -> !screen.loading && list.getAdapter().getCount() == 3);
    }

    private String text(int position) {
        return screen.adapter.getItem(position).content;
    }

    private View row(int position) {
        // With no view to reuse, each call builds a fresh row that reflects the adapter's current
        // state.
        return list.getAdapter().getView(position, null, list);
    }

    private void longPress(int position) {
        // Calls the list's own long-click listener, passing 0 as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, 0);
    }

    private AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking isShowing ensures that an earlier dialog which has already closed is not the
        // one returned.
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Signed in as bob, from MainActivity's feed page, the card's comment button opens the post's comments. */
    private void openFromTheFeed() throws Exception {
        signIn(bob);
        // Follow states are kept per uid for the whole run; ann's post is a recommended one.
        SyncManager.getInstance().setFollowState(ann.selfInfo, bob, FollowState.FOLLOW_NO);
        MainActivity activity = pages.start();
        MainPages.show(activity, FeedListFragment.class);
        // The card's comment button appears only after the feed has loaded.
        Waits.until(() -> activity.findViewById(R.id.feed_comment_image) != null);
        activity.findViewById(R.id.feed_comment_image).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Finds the comments screen that the click opened among the activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostCommentsListFragment) {
                screen = (PostCommentsListFragment) f;
            }
        }
        list = (ListView) screen.getView().findViewById(R.id.feed_comments_list);
        Waits.until(() -> !screen.loading && list.getAdapter().getCount() == 3);
    }

    @Test
    public void readsTheCommentsAndPostsOneThatShowsAtOnce() throws Exception {
        openFromTheFeed();
        assertEquals("c3", text(0));
        assertEquals("c5", text(2));

        // Text that is only blanks is not sent: the row count stays at three.
        screen.inputEdit.setText("   ");
        screen.sendIcon.performClick();
        assertEquals(3, list.getAdapter().getCount());

        screen.inputEdit.setText("nice #sun @ann");
        screen.sendIcon.performClick();
        // Sending clears the input and appends the comment as OWNED with its progress bar showing,
        // before the server answers.
        assertEquals("", screen.inputEdit.getText().toString());
        CommentInfo shown = screen.adapter.getItem(3);
        assertEquals("nice #sun @ann", shown.content);
        assertEquals(CommentState.OWNED, shown.state);
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.feed_comments_up_progressbar).getVisibility());

        Waits.until(() -> screen.adapter.getItem(3).state == CommentState.POSTED);
        // Index 5 is the sixth comment, after the five from setUp.
        Store.Comment stored = server.store().post(pid).comments.get(5);
        assertEquals("nice #sun @ann", stored.content);
        assertEquals(bob.selfInfo.uid, stored.uid);
        // Once posted, the row takes the cid that the server gave the comment.
        assertEquals(stored.cid, screen.adapter.getItem(3).id);
    }

    @Test
    public void pullingLoadsTheOlderCommentsAboveUntilAllAreThere() throws Exception {
        open(bob);
        // A refresh loads the older comments above the loaded ones, giving five rows from c1 to
        // c5.
        new CommentsRefreshCallback(screen).onRefresh();
        Waits.until(() -> list.getAdapter().getCount() == 5);
        assertEquals("c1", text(0));
        assertEquals("c5", text(4));
        // With every comment already loaded, a further refresh is expected not to start loading.
        new CommentsRefreshCallback(screen).onRefresh();
        assertEquals(false, screen.loading);
    }

    @Test
    public void aCommentThatFailedIsResentFromItsRow() throws Exception {
        open(bob);
        // The profile is copied through JSON so the original stays usable. The copy's token is
        // replaced, and the server is expected to reject it.
        ProfileInfo expired = ProfileInfo.fromJson(bob.toJson());
        expired.token = "expired";
        signIn(expired);
        screen.inputEdit.setText("again");
        screen.sendIcon.performClick();
        Waits.until(() -> row(3).findViewById(R.id.feed_comments_up_state).getVisibility() == View.VISIBLE);
        // The rejected send added nothing on the server.
        assertEquals(5, server.store().post(pid).comments.size());

        // Signing back in with the valid token lets the resend succeed.
        signIn(bob);
        list.performItemClick(row(3), 3, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> screen.adapter.getItem(3).state == CommentState.POSTED);
        assertEquals("again", server.store().post(pid).comments.get(5).content);
        assertEquals(View.GONE, row(3).findViewById(R.id.feed_comments_up_state).getVisibility());
    }

    @Test
    public void typingAnAtSearchesUsersAndPickingOneMentionsThem() throws Exception {
        server.store().createUser("mary@example.org", "x", "Mary");
        server.store().createUser("mark@example.org", "x", "Mark");
        openFromTheFeed();
        // Characters are appended one at a time, so the input reacts to each change as typing
        // would.
        for (char c : "thanks @Mar".toCharArray()) {
            screen.inputEdit.getText().append(c);
        }
        // The search waits for half a second without typing.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        ListView users = (ListView) screen.getView().findViewById(R.id.user_search_list);
        // Both created users match the typed prefix, and Mark is shown first.
        Waits.until(() -> users.getAdapter().getCount() == 2);
        assertEquals("Mark", ((TextView) users.getAdapter().getView(0, null, users)
                .findViewById(R.id.user_name_tv)).getText().toString());

        // Position 1 is Mary; picking her replaces the typed "@Mar" with the full mention and a
        // trailing space.
        users.performItemClick(null, 1, 0);
        assertEquals("thanks @Mary ", screen.inputEdit.getText().toString());
        ShadowLooper.shadowMainLooper().idle();
        // After the looper idles, the user search fragment is gone.
        assertEquals(null, screen.userSearchFragment);
    }

    @Test
    public void aLongPressOffersDeleteOnOwnCommentsAndReportOrMentionOnOthers() throws Exception {
        open(bob);
        // Position 1 is c4, which the signed-in account wrote, so the title bar offers delete and
        // hides report.
        longPress(1);
        View title = screen.titleView;
        assertEquals(View.VISIBLE, title.findViewById(R.id.feed_comments_title_delete).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.feed_comments_title_report).getVisibility());
        title.findViewById(R.id.feed_comments_title_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(4, server.store().post(pid).comments.size());
        // A finished delete clears the selection, and the title bar is removed.
        assertEquals(null, screen.titleView);

        // After the delete, position 1 holds c5, the author's comment, so delete is hidden and the
        // mention button inserts the author's name.
        longPress(1);
        title = screen.titleView;
        assertEquals(View.GONE, title.findViewById(R.id.feed_comments_title_delete).getVisibility());
        title.findViewById(R.id.feed_comments_title_at).performClick();
        assertEquals("@ann ", screen.inputEdit.getText().toString());
        assertEquals(null, screen.titleView);

        longPress(1);
        screen.titleView.findViewById(R.id.feed_comments_title_report).performClick();
        AlertDialog confirm = dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> server.store().commentReports.size() == 1);
        // The report-finished dialog is a new one, so the test waits until the latest dialog is no
        // longer the confirm dialog.
        Waits.until(() -> ShadowDialog.getLatestDialog() != confirm);
        // The first field of the stored report is the reported comment's id.
        assertEquals(String.valueOf(screen.adapter.getItem(1).id), server.store().commentReports.get(0)[0]);
        assertEquals(context.getString(R.string.cloud_report_finished_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aCommentPostedInTheVisitIsDeletedFromItsRow() throws Exception {
        openFromTheFeed();
        screen.inputEdit.setText("oops");
        screen.sendIcon.performClick();
        Waits.until(() -> screen.adapter.getItem(3).state == CommentState.POSTED);
        // The comment just posted in this visit sits at position 3 and can be deleted like any
        // comment the user owns.
        longPress(3);
        screen.titleView.findViewById(R.id.feed_comments_title_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 3);
        // The server is back to the five comments from setUp.
        assertEquals(5, server.store().post(pid).comments.size());
        assertEquals(null, screen.titleView);

        // Position 0 is c3, the author's comment, so selecting it shows report in the title bar.
        longPress(0);
        assertEquals(1, screen.adapter.getSelectedCount());
        assertEquals(View.VISIBLE, screen.titleView.findViewById(R.id.feed_comments_title_report).getVisibility());
    }
}
