/*
 * Tests PostDetailFragment against the server of the SnsStandIn rule. One test clicks a comment
 * notification's post picture and checks the title, the loaded post, and the caption and comment
 * text in the first list card. The other shows the fragment directly for a deleted post and
 * expects the retry text with an empty list. shownText searches a card's visible views for an
 * exact text.
 */
package com.gallevio.cloudlib.sns.notification;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.R;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A notification's post picture opens the post with its comments. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    @Test
    public void aNotificationsPictureOpensThePostAndItsComments() throws Exception {
        Store.User amy = signInAmy(sns.server());
        Store.User bob = sns.server().store().createUser("bob@example.org", "x", "bob");
        Store.Post post = sns.server().store().createPost(amy, "sunset");
        sns.server().store().addComment(post, bob, "nice shot", 0);

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        Waits.until(() -> page.adapter.getCount() == 1);
        // followPics is the post picture on the notification row; clicking it opens the detail
        // fragment, which is then found by type.
        page.adapter.getView(0, null, page.listView).findViewById(R.id.followPics).performClick();
        ShadowLooper.shadowMainLooper().idle();
        PostDetailFragment detail = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostDetailFragment) {
                detail = (PostDetailFragment) f;
            }
        }
        assertNotNull(detail);
        // The title passed along from the notification row is expected to be "Post".
        assertEquals("Post", ((TitleBarView) detail.getTitleBarView()).getTitleName().toString());

        RecyclerView list = (RecyclerView) detail.getView().findViewById(R.id.post_list_recycler);
        // The list fills only after the post loads, so the test waits for the first view holder
        // before reading its card.
        Waits.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(post.pid, detail.post.event.id);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        // Both the post's caption and the comment must appear as visible text inside the same
        // first card.
        assertNotNull(shownText(card, "sunset"));
        assertNotNull(shownText(card, "nice shot"));
    }

    @Test
    public void aPostThatIsGoneShowsTheRetryText() throws Exception {
        Store.User amy = signInAmy(sns.server());
        Store.Post post = sns.server().store().createPost(amy, "gone");
        // Marked deleted on the server after it is created, so loading this pid is expected to
        // fail.
        post.deleted = true;
        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        PostDetailFragment detail = new PostDetailFragment();
        // Only the pid and a title are given, so the post has to come from the server load, which
        // fails here.
        detail.setPostData(null, post.pid, "Post");
        page.showFragment(detail, true);
        ShadowLooper.shadowMainLooper().idle();
        TextView retry = (TextView) detail.getView().findViewById(R.id.post_list_retry);
        Waits.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.cloud_common_load_failed), retry.getText().toString());
        // After the failure the adapter holds no items; only the retry text tells the user
        // something went wrong.
        assertEquals(0, detail.adapter.getItemCount());
    }

    /** The shown text view under view with this text, or null. */
    static TextView shownText(View view, String text) {
        // A hidden view hides its whole subtree, so the search gives up on this branch at once.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the full text counts, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first with children in order, so the first matching view wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
