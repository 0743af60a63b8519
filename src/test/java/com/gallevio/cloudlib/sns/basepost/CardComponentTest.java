/*
 * Checks that CardComponent fills a feed card from the post a FeedItemHost returns, and that a
 * card whose event has commentsHidden set never shows comments. The first test binds a hand-built
 * PostItem and reads the card's text and visibility fields directly. The second creates posts in
 * the SnsStandIn server's Store and binds two cards built to load comments, one hidden and one
 * shown. It then waits on the shown card. Both tests use the nested Host, which returns one fixed
 * post for every position, a card width of 1080 and empty callbacks.
 */
package com.gallevio.cloudlib.sns.basepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.widget.PGLikeButton;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A feed card shows its post: author, comment count, like count and text. */
@RunWith(RobolectricTestRunner.class)
public class CardComponentTest {
    /**
     * The rule supplies the server whose store() the second test writes its posts and comments
     * into.
     */
    @Rule
    public final SnsStandIn sns = new SnsStandIn();

    @Test
    public void bindShowsThePost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.sns_feed_card, parent, false);
        // The third argument is false here, while commentedCard passes true for a card that loads
        // comments, so this card is checked only for what binding alone shows.
        CardComponent card = new CardComponent(view, true, false, 24);

        FeedEvent event = new FeedEvent();
        event.id = 7;
        event.likeCount = 3;
        event.commentCount = 1;
        event.content = "hello feed";
        PostItem post = new PostItem();
        post.setEvent(event);
        post.user = new UserInfo();
        post.user.uid = 42;
        post.user.nickname = "alice";
        post.likeState = LikeState.LIKE_NO;
        post.image = new PostItem.ImageInfo();
        post.image.url = "http://127.0.0.1:1/p.jpg";

        // The position is passed through to Host.getPost, which ignores it and returns this post.
        card.bindData(0, new Host(post));

        assertEquals("alice", card.userNameView.getText().toString());
        // The expected text follows the count: 1 gives the singular "1 comment" and 3 gives the
        // plural "3 likes".
        assertEquals("1 comment", card.commentCountView.getText().toString());
        assertEquals("3 likes", card.likeTextView.getText().toString());
        // The follow button is expected to be visible while Host.getUserInfo returns null.
        assertEquals(View.VISIBLE, card.followButton.getVisibility());
        assertTrue(card.expandContentView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPostsHiddenCommentsAreNotLoadedOntoItsCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Store store = sns.server().store();
        Store.User amy = store.createUser("amy@example.org", "x", "amy");
        // Both cards use the same author and store, and they differ only in commentsHidden, so any
        // difference in their comment layouts comes from that flag.
        CardComponent hidden = commentedCard(activity, store, amy, true);
        CardComponent shown = commentedCard(activity, store, amy, false);

        // Both cards ask at once; by the time the shown one has its comments, the hidden one would too.
        Waits.until(() -> commentLayout(shown).getVisibility() == View.VISIBLE);
        // This is checked only after the shown card's comment layout became visible, so a hidden
        // card that had started a request would have had time to show it.
        assertEquals(View.GONE, commentLayout(hidden).getVisibility());
    }

    /** A card that loads comments, bound to a new post of author's with one comment. */
    private static CardComponent commentedCard(Activity activity, Store store, Store.User author, boolean commentsHidden) {
        Store.Post stored = store.createPost(author, "commented");
        store.addComment(stored, author, "nice", 0);
        View view = LayoutInflater.from(activity).inflate(R.layout.sns_feed_card, new FrameLayout(activity), false);
        CardComponent card = new CardComponent(view, true, true, 24);
        FeedEvent event = new FeedEvent();
        // The cast is needed because FeedEvent.id is an int; it ties the card's event to the
        // stored post, which has the one comment the card could load.
        event.id = (int) stored.pid;
        event.commentCount = 1;
        event.commentsHidden = commentsHidden;
        PostItem post = new PostItem();
        post.setEvent(event);
        post.user = new UserInfo();
        post.likeState = LikeState.LIKE_NO;
        post.image = new PostItem.ImageInfo();
        card.bindData(0, new Host(post));
        return card;
    }

    private static View commentLayout(CardComponent card) {
        // The comment layout is looked up inside the card's thumbnailLayout, not from the card's
        // root view.
        return card.thumbnailLayout.findViewById(R.id.feed_dynamic_comment_layout);
    }

    private static final class Host implements FeedItemHost {
        private final PostItem post;

        Host(PostItem post) {
            this.post = post;
        }

        @Override public UserInfo getUserInfo() { return null; }
        @Override public PostItem getPost(int position) { return post; }
        @Override public void updatePostStatus(long postId, int status) { }
        @Override public void setLikeState(PGLikeButton button, PostItem item) { }
        // The card reads its width from getCardWidth (updateWidth, the picture's width).
        @Override public int getCardWidth() { return 1080; }
        @Override public List<com.gallevio.cloudlib.liveme.LiveMeMainInfo> getLiveMeList() { return null; }
        @Override public void loadImage(ImageView imageView, PostItem post) { }
        @Override public View.OnClickListener getClickListener() { return v -> { }; }
        @Override public TagClickListener getTagListener() { return null; }
        @Override public int getItemPosition() { return 0; }
    }
}
