package com.gallevio.cloudlib.sns.basepost;

import static com.gallevio.cloudlib.sns.SnsAccounts.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.sync.FollowHelper;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.SnsAccounts.Result;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.feed.FeedListFragment;
import com.gallevio.cloudlib.sns.main.MainBaseFragment;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The likers of a post, opened from its feed card's like count, list the users from the server with a follow button. */
@RunWith(RobolectricTestRunner.class)
public class PostLikePersonFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    /** A plain screen to open others over (PostCommentsListFragmentTest). */
    public static class HomeFragment extends MainBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /**
     * Posts a multipart/form-data body to post/create with three parts: the author's token, the
     * text "hi" and a small image file. It returns data.pid from the JSON answer, and throws if
     * the answer lacks either field.
     */
    private int createPost(ProfileInfo author) throws Exception {
        String boundary = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(sns.server().getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            // Each part opens with "--" plus the boundary and a CRLF, and a blank line separates a
            // part's headers from its value.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nhi"
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // The image bytes are written raw, apart from the UTF-8 header text, so the closing
            // delimiter needs its own write after them.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
            // The trailing "--" after the boundary closes the body; without it the body is
            // incomplete.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and blocks until the server answers.
        JSONObject answer = new JSONObject(new String(SnsServer.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        return answer.getJSONObject("data").getInt("pid");
    }

    @Test
    public void listsTheLikersAndFollowsOne() throws Exception {
        ProfileInfo ann = signUp("ann@example.org");
        ProfileInfo bob = signUp("bob@example.org");
        int pid = createPost(ann);
        Result<JSONObject> like = new Result<JSONObject>();
        // The like runs asynchronously and sets like.done when answered; waiting first means the
        // feed loads with the like already stored.
        PostApi.like(bob.token, bob.selfInfo.uid, pid, like).submit();
        Waits.until(() -> like.done);
        MainActivity activity = pages.start();
        // The profile is saved under both the AppContext and the activity's application context,
        // because these two can be different instances.
        ProfileManager.getInstance(context).saveProfileInfo(ann);
        ProfileManager.getInstance(activity.getApplicationContext()).saveProfileInfo(ann);
        FeedListFragment feed = MainPages.show(activity, FeedListFragment.class);
        RecyclerView posts = (RecyclerView) feed.getView().findViewById(R.id.post_list_recycler);
        // The card is looked up at adapter position 1 and cast to CardComponent; the wait ends
        // once that holder is bound.
        Waits.until(() -> posts.findViewHolderForAdapterPosition(1) != null);

        // The card's like count opens the likers over the screen.
        ((CardComponent) posts.findViewHolderForAdapterPosition(1)).likeTextView.performClick();
        // Idling runs the fragment transaction posted by the click, so the likers fragment is
        // attached before the search.
        ShadowLooper.shadowMainLooper().idle();
        PostLikePersonFragment likers = null;
        // The last matching fragment wins; if none is found, likers stays null and the next line
        // throws a NullPointerException rather than failing an assertion.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostLikePersonFragment) {
                likers = (PostLikePersonFragment) f;
            }
        }
        assertEquals(pid, likers.postId);

        ListView list = (ListView) likers.getView().findViewById(R.id.post_like_list);
        // The adapter arrives asynchronously with the server's list, and a count of 1 means only
        // bob's like.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.user_row_name)).getText().toString());
        View follow = row.findViewById(R.id.user_row_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The swipe container's top margin must equal the title bar height, so the list starts
        // below the title bar.
        assertEquals(likers.getTitleBarHeight(),
                ((ViewGroup.MarginLayoutParams) likers.getView().findViewById(R.id.swipe_container).getLayoutParams()).topMargin);

        follow.performClick();
        // The button's selected state shows the follow; SyncManager must then resolve bob's state
        // to FOLLOW_YES, with FOLLOW_NO passed as the fallback.
        Waits.until(() -> follow.isSelected());
        assertEquals(FollowState.FOLLOW_YES, FollowHelper.resolveFollowState(
                SyncManager.getInstance().getUserState(bob.selfInfo), FollowState.FOLLOW_NO));
        assertTrue(likers.isPageActive());
    }
}
