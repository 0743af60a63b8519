/*
 * Drives the topic pages against an SnsServer started for each test. setUp empties UploadManager's
 * queue, points CloudConfig's server property at that server and clears the saved profile;
 * tearDown clears the profile and property again and stops the server. Each test reaches
 * TopicGridFragment in a different way: a tag link in a notification,
 * NotificationFragment.onHashtagClick, or a touch on a card's tag text. The tests then check the
 * grid's rows, its paging and the topic list a post opens. find looks up a shown fragment by
 * class, because the pages are added by the app and not by the test.
 */
package com.gallevio.cloudlib.sns.topic;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.R;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.PageResult;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.basepost.CardComponent;
import com.gallevio.cloudlib.sns.basepost.LinkSpan;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.cloudlib.sns.search.SearchRecommendPostDetailFragment;
import com.gallevio.cloudlib.sns.search.SearchRecommendPostFragment;
import com.gallevio.cloudlib.sns.upload.UploadManager;
import com.gallevio.cloudlib.sns.upload.UploadTask;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A tag in a notification or a card's text opens its topic page; a post there opens the topic's post list. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The base URL is read back from the started server and not built from a port, so the
        // property below always matches it.
        server = SnsServer.start(0);
        // An upload another test left in the app-wide queue would show on the feed page.
        for (UploadTask task : new java.util.ArrayList<UploadTask>(UploadManager.getInstance().getTasks())) {
            // The loop runs over a copy, so removing by id cannot disturb its own iteration.
            UploadManager.getInstance().removeTask(task.id);
        }
        // Set before any test calls pages.start(), so every request the app makes goes to this
        // server.
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        // A null profile leaves each test signed out until it signs in itself.
        ProfileManager.getInstance(context).saveProfileInfo(null);
    }

    @After
    public void tearDown() {
        // The profile is cleared before the property and the server go, so a later test cannot
        // start with this account.
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /**
     * Returns the first attached fragment that is an instance of the type, or null when there is
     * none; a null entry in the list fails isInstance and is skipped.
     */
    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void tagOpensTopicGridAndPostOpensTopicList() throws Exception {
        // The signed-in account owns the post that gets the tagged comment, which becomes the only
        // notification.
        Store.User amy = signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        Store.Post mine = server.store().createPost(amy, "evening");
        server.store().addComment(mine, bob, "look #sunset", 0);
        server.store().createPost(bob, "first #sunset");
        server.store().createPost(bob, "no tag here");
        // Tag matching is checked here with a different case and a trailing "!", while "#sunsets"
        // counts as another tag. So exactly two posts, "first" and "second", belong to "sunset".
        server.store().createPost(bob, "second #Sunset!");
        server.store().createPost(bob, "#sunsets are another tag");

        MainActivity activity = pages.start();
        com.gallevio.cloudlib.sns.notification.NotificationFragment notifications =
                MainPages.show(activity, com.gallevio.cloudlib.sns.notification.NotificationFragment.class);
        // The list must be alive, idle and hold exactly one row before that row is built.
        Waits.until(() -> notifications.isViewAlive() && !notifications.isBusy()
                && ((android.widget.ListView) activity.findViewById(R.id.notification_list)).getAdapter().getCount() == 1);
        // The row is built through the adapter's getView, so no layout pass is needed to reach it.
        View row = ((android.widget.ListView) activity.findViewById(R.id.notification_list)).getAdapter()
                .getView(0, null, (android.view.ViewGroup) activity.findViewById(R.id.notification_list));
        TextView text = (TextView) row.findViewById(R.id.tvContent);
        Spanned spanned = (Spanned) text.getText();
        // The first LinkSpan in the notification text is the "#sunset" tag; idling the main looper
        // lets the topic page open.
        spanned.getSpans(0, spanned.length(), LinkSpan.class)[0].onClick(text);
        ShadowLooper.shadowMainLooper().idle();

        // The topic page: two tagged posts, newest first, under its three fixed rows.
        TopicGridFragment topic = find(activity, TopicGridFragment.class);
        // 5 rows is the three fixed rows plus the two tagged posts.
        Waits.until(() -> topic.adapter != null && ((TopicGridAdapter) topic.adapter.getInnerAdapter()).getItemCount() == 5);
        PageResult page = (PageResult) topic.dataList;
        assertEquals("sunset", page.topic);
        // "second #Sunset!" was created after "first #sunset", so newest first puts it at index 0.
        assertEquals("second #Sunset!", page.posts.get(0).event.content);

        // A post opens the topic's list at that post.
        View cell = new View(activity);
        // Index 1 is the older post, "first #sunset"; topic.onClick gets a plain View whose tag is
        // that PostItem.
        PostItem first = page.posts.get(1);
        cell.setTag(first);
        topic.onClick(cell);
        ShadowLooper.shadowMainLooper().idle();
        TopicListFragment list = find(activity, TopicListFragment.class);
        // The list opens with both topic posts in the grid's order, and nothing follows at index
        // 2.
        Waits.until(() -> list.getPost(1) != null);
        assertEquals("second #Sunset!", list.getPost(0).event.content);
        assertEquals("first #sunset", list.getPost(1).event.content);
        assertEquals(null, list.getPost(2));
    }

    @Test
    public void topicPagesByTwentyUntilAnEmptyPageAndShowsFiveTopPosts() throws Exception {
        signInAmy(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        // 25 posts carry "#sky"; only the first five (i = 0 to 4) get a like, from their author.
        for (int i = 0; i < 25; i++) {
            Store.Post post = server.store().createPost(bob, "day " + i + " #sky");
            if (i < 5) {
                post.likes.add(bob.uid);
            }
        }
        MainActivity activity = pages.start();
        // The hashtag handler is called directly on the notification page, without a notification
        // to tap.
        MainPages.show(activity, com.gallevio.cloudlib.sns.notification.NotificationFragment.class).onHashtagClick("sky");
        ShadowLooper.shadowMainLooper().idle();
        TopicGridFragment topic = find(activity, TopicGridFragment.class);
        Waits.until(() -> topic.dataList != null);
        PageResult page = (PageResult) topic.dataList;
        assertEquals(5, page.topPosts.size());
        TopicGridAdapter grid = (TopicGridAdapter) topic.adapter.getInnerAdapter();
        // Position 1 follows the first fixed row at position 0.
        assertEquals(19, grid.getItemViewType(1));   // the five top posts' row

        // Pages of twenty, each from the last post on, as the list's end asks, until an empty one.
        Waits.until(() -> {
            // isLoadMoreEnabled is asked only while no load runs and more may remain, as the
            // list's end would ask. With 25 posts this gives a page of 20, a page of 5 and then an
            // empty page, which sets noMore.
            if (!topic.isRefreshing && !topic.noMore) {
                topic.isLoadMoreEnabled();
            }
            return topic.noMore && !topic.isRefreshing;
        });
        // 25 = 20 + 5; the empty last page adds nothing.
        assertEquals(25, page.posts.size());
        // Newest first: "day 24" was created last and "day 0" first.
        assertEquals("day 24 #sky", page.posts.get(0).event.content);
        assertEquals("day 0 #sky", page.posts.get(24).event.content);
        // 28 = 3 fixed rows + 25 posts.
        assertEquals(28, grid.getItemCount());       // banner, top posts and title rows, then the posts
        // Once noMore is set, the list's end no longer asks for another page.
        assertEquals(false, topic.isLoadMoreEnabled());
    }

    @Test
    public void aTagInACardsTextOpensItsTopicPage() throws Exception {
        // No one signs in for this test; the post's text starts with its tag.
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        server.store().createPost(bob, "#sea at dawn");
        MainActivity activity = pages.start();
        SearchRecommendPostFragment explore = MainPages.show(activity, SearchRecommendPostFragment.class);
        // The holder one past the header count is waited for and clicked, which opens the post
        // detail page.
        Waits.until(() -> explore.getRecyclerView().findViewHolderForAdapterPosition(explore.adapter.getHeaderCount() + 1) != null);
        explore.getRecyclerView().findViewHolderForAdapterPosition(explore.adapter.getHeaderCount() + 1).itemView.performClick();
        ShadowLooper.shadowMainLooper().idle();
        RecyclerView cards = (RecyclerView) find(activity, SearchRecommendPostDetailFragment.class).getView()
                .findViewById(R.id.post_list_recycler);
        Waits.until(() -> cards.findViewHolderForAdapterPosition(0) != null);
        // contentTagView of the first card holds the post text, with "#sea" at its start.
        View text = ((CardComponent) cards.findViewHolderForAdapterPosition(0)).contentTagView;
        long now = SystemClock.uptimeMillis();
        // The tag starts the text: a tap on its first character.
        int x = text.getPaddingLeft() + 1;
        int y = text.getPaddingTop() + 1;
        // The down must be handled at the tag's first character; the up 50 ms later at the same
        // point completes the tap.
        assertEquals(true, text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.shadowMainLooper().idle();
        TopicGridFragment topic = find(activity, TopicGridFragment.class);
        Waits.until(() -> topic.dataList != null);
        // The topic is opened as "sea", without its "#".
        assertEquals("sea", ((PageResult) topic.dataList).topic);
    }
}
