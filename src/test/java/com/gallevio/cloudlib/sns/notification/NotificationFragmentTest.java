/*
 * Tests the notifications page of MainActivity with its own SnsServer, whose URL goes in through a
 * system property. setUp empties the app-wide upload queue and the saved profile, and tearDown
 * clears the profile and the property, because both are process-wide and would leak between tests.
 * Each test seeds the server store directly, opens the page, waits for the adapter to reach the
 * expected row count, and then inspects rows built with adapter.getView or clicks into them.
 */
package com.gallevio.cloudlib.sns.notification;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.R;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.basepost.LinkSpan;
import com.gallevio.cloudlib.sns.basepost.MentionSpan;
import com.gallevio.cloudlib.sns.data.MessageInfo;
import com.gallevio.cloudlib.sns.data.MessageType;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.snsserver.NotificationHandlers;
import com.gallevio.cloudlib.sns.upload.UploadManager;
import com.gallevio.cloudlib.sns.upload.UploadTask;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The notifications page of MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        // An upload another test left in the app-wide queue would show on the feed page.
        for (UploadTask task : new java.util.ArrayList<UploadTask>(UploadManager.getInstance().getTasks())) {
            UploadManager.getInstance().removeTask(task.id);
        }
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        ProfileManager.getInstance(context).saveProfileInfo(null);
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    @Test
    public void showsTeamRowLikesMentionsAndFollowersAndFollowsBack() throws Exception {
        // Seeds one item of each kind for the signed-in user: a like and a commented tag on their
        // post, a post naming them, a follow and a team message. Together with the team row that
        // makes the five rows awaited below.
        Store.User amy = signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        Store.Post post = server.store().createPost(amy, "sunset");
        post.likes.add(bob.uid);
        server.store().addComment(post, bob, "look #sunset", 0);
        server.store().createPost(bob, "with @" + amy.nickname);
        SocialHandlers.following(bob).add(amy.uid);
        NotificationHandlers.registerAll(server).sendTeamMessage(amy.uid, "welcome");

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        final NotificationAdapter adapter = page.adapter;
        Waits.until(() -> adapter.getCount() == 5);

        // The team row first, with its unread count.
        View team = adapter.getView(0, null, page.listView);
        assertEquals(View.VISIBLE, team.findViewById(R.id.priv_msg_enter).getVisibility());
        // The unread badge reads 1 for the single team message sent above.
        assertEquals("1", ((TextView) team.findViewById(R.id.priv_msg_num)).getText().toString());

        int comment = -1;
        int follow = -1;
        int mentions = 0;
        // Starts at 1 to skip the team row. Every other row is expected to come from the second
        // user, and the loop records where the comment and follow rows landed rather than assuming
        // an order.
        for (int i = 1; i < adapter.getCount(); i++) {
            MessageInfo info = (MessageInfo) adapter.getItem(i);
            assertEquals("bob", info.userInfo.nickname);
            if (info.type == MessageType.COMMENT) {
                comment = i;
            } else if (info.type == MessageType.MENTION) {
                mentions++;
            } else if (info.type == MessageType.FOLLOW) {
                follow = i;
            }
        }
        // Exactly one mention row, from the post that names the user; the comment's hashtag is not
        // counted as a mention.
        assertEquals(1, mentions);
        // The comment's text links the tag.
        CharSequence text = ((TextView) adapter.getView(comment, null, page.listView).findViewById(R.id.tvContent)).getText();
        // The comment text starts with the commenter's nickname and carries a single LinkSpan
        // covering the hashtag.
        assertTrue(text.toString().startsWith("bob"));
        Spanned spanned = (Spanned) text;
        LinkSpan[] links = spanned.getSpans(0, spanned.length(), LinkSpan.class);
        assertEquals(1, links.length);
        assertEquals("#sunset", links[0].getText());

        // Following back from the follower's row reaches the server.
        View row = adapter.getView(follow, null, page.listView);
        View button = row.findViewById(R.id.follow_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Following back is confirmed on the server, where the signed-in user's following set
        // gains the follower's uid.
        Waits.until(() -> SocialHandlers.following(amy).contains(bob.uid));
    }

    @Test
    public void aCommentMentionShowsItsTextTheAvatarOpensTheProfileAndTheMentionThePost() throws Exception {
        Store.User amy = signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        Store.Post boat = server.store().createPost(amy, "boat");
        // The comment names the post owner, so it is expected to show as one mention row and
        // nothing else.
        server.store().addComment(boat, bob, "@" + amy.nickname + " come sailing", 0);

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        Waits.until(() -> page.adapter.getCount() == 1);
        View row = page.adapter.getView(0, null, page.listView);
        TextView text = (TextView) row.findViewById(R.id.tvContent);
        // The row reads the commenter's nickname, then "mentioned you:", then the comment text
        // with a trailing space.
        assertEquals("bob mentioned you: @" + amy.nickname + " come sailing ", text.getText().toString());

        row.findViewById(R.id.userPhoto).performClick();
        ShadowLooper.shadowMainLooper().idle();
        // The avatar opens OtherProfileFragment under its class name as its tag, with the
        // commenter's uid in the user_id argument.
        Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("OtherProfileFragment");
        assertEquals(bob.uid, ((OtherProfileFragment) profile).getArguments().getLong("user_id"));

        Spanned spanned = (Spanned) text.getText();
        // Clicking the first MentionSpan opens PostDetailFragment, whose post loads
        // asynchronously, hence the wait before comparing ids.
        spanned.getSpans(0, spanned.length(), MentionSpan.class)[0].onClick(text);
        ShadowLooper.shadowMainLooper().idle();
        PostDetailFragment detail = (PostDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("PostDetailFragment");
        Waits.until(() -> detail.post != null);
        assertEquals(boat.pid, detail.post.event.id);
    }
}
