/*
 * Tests the explore page with its own server, started in `setUp` and named to the app through a
 * system property. `tearDown` clears the settings and profile that outlive a test, then stops the
 * server. `showExplore` starts MainActivity, shows the page and waits for its first load. Tests
 * check post order and the tap into the detail cards, following and self-exclusion in the
 * suggested-friends card, loading the next page, a closed card staying hidden, and the search bar.
 * `openSearch` is also used by the other search tests to reach SearchFragment.
 */
package com.gallevio.cloudlib.sns.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.hlistview.HListView;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.feed.FeedListFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The explore page of MainActivity: the recommended posts grid, the suggested-friends card, the search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchRecommendPostFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        // The property is set before any test calls `pages.start()`, so the app's requests reach
        // this server.
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // The card's close time is kept in the app's settings, which outlive a test.
        AppPreferences.getInstance().putLong("fb_follow_day_7interval", 0L);
        // The profile is cleared through both the Robolectric application and AppContext's
        // context, covering either instance `getInstance` returns.
        ProfileManager.getInstance(RuntimeEnvironment.getApplication()).saveProfileInfo(null);
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        // The property is cleared before the server stops.
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    private SearchRecommendPostFragment showExplore() throws Exception {
        MainActivity activity = pages.start();
        SearchRecommendPostFragment page = MainPages.show(activity, SearchRecommendPostFragment.class);
        // `dataList` is null before the first answer and `isRefreshing` stays true while it loads;
        // both together mark the first load done.
        Waits.until(() -> page.dataList != null && !page.isRefreshing);
        return page;
    }

    @Test
    public void showsTheRecommendedPostsMostLikedFirst() throws Exception {
        Store.User bob = server.store().createUser("b@example.org", "x", "bob");
        server.store().createPost(bob, "one");
        Store.Post liked = server.store().createPost(bob, "two");
        // One like from user id 99 is enough to put the middle post ahead of the other two, which
        // have none.
        liked.likes.add(99L);
        server.store().createPost(bob, "three");

        SearchRecommendPostFragment page = showExplore();
        PostList posts = (PostList) page.dataList;
        assertEquals(3, posts.size());
        assertEquals(liked.pid, posts.get(0).post.id);
        // The card's row, then one cell per post.
        assertEquals(4, ((RecommendPostAdapter) page.adapter.getInnerAdapter()).getItemCount());
        // The RecyclerView is measured and laid out at 480x800 by hand; until it is laid out,
        // `findViewHolderForAdapterPosition` returns null.
        page.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.getRecyclerView().layout(0, 0, 480, 800);
        // After the wrapper's headers, position `getHeaderCount()` is the card's row, so +1 is the
        // first post and +2 the second.
        View cell = page.getRecyclerView().findViewHolderForAdapterPosition(page.adapter.getHeaderCount() + 1).itemView;
        assertEquals(posts.get(0), (PostItem) cell.getTag());

        // A tap opens the posts as cards, from the tapped one on.
        View second = page.getRecyclerView().findViewHolderForAdapterPosition(page.adapter.getHeaderCount() + 2).itemView;
        second.performClick();
        ShadowLooper.shadowMainLooper().idle();
        SearchRecommendPostDetailFragment detail = (SearchRecommendPostDetailFragment) page.getActivity()
                .getSupportFragmentManager().findFragmentByTag("SearchRecommendPostDetailFragment");
        RecyclerView cards = (RecyclerView) detail.getView().findViewById(R.id.post_list_recycler);
        assertEquals(3, cards.getAdapter().getItemCount());
        // The first visible card must be the tapped second post, posts[1], while all 3 posts are
        // in the list.
        int first = ((LinearLayoutManager) cards.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(posts.get(1), detail.getPost(first));
    }

    @Test
    public void followsAUserFromTheSuggestedFriendsCard() throws Exception {
        Store.User max = server.store().createUser("m@example.org", "x", "max");
        server.store().createPost(server.store().createUser("n@example.org", "x", "nina"), "hello");
        Store.User amy = SnsAccounts.signInAmy(server);

        SearchRecommendPostFragment page = showExplore();
        RecommendPostAdapter adapter = (RecommendPostAdapter) page.adapter.getInnerAdapter();
        // The card holds two users here, `max` and `nina`.
        Waits.until(() -> adapter.getFriendAdapter() != null && adapter.getFriendAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, adapter.suggestView.getVisibility());

        HListView list = adapter.getFriendList();
        // The order of the two suggestions is not fixed, so `max`'s row is picked by uid.
        int row = ((com.gallevio.baselib.sns.data.UserInfo) adapter.getFriendAdapter().getItem(0)).uid == max.uid ? 0 : 1;
        list.getItemView(row).findViewById(R.id.add_icon).performClick();
        Waits.until(() -> SocialHandlers.following(amy).contains(max.uid));
        // The looper is run after the server shows the follow, so the row's icons are updated
        // before they are checked.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(View.VISIBLE, list.getItemView(row).findViewById(R.id.ok_icon).getVisibility());
    }

    @Test
    public void afterSigningInTheCardNoLongerSuggestsOneself() throws Exception {
        server.store().createUser("m@example.org", "x", "max");
        server.store().createPost(server.store().createUser("n@example.org", "x", "nina"), "hello");
        ProfileInfo amy = SnsAccounts.signUp("amy@example.org");
        // Signing in with null leaves the app signed out, so the card's 3 suggestions include the
        // user just signed up.
        SnsAccounts.signIn(null);
        SearchRecommendPostFragment page = showExplore();
        RecommendPostAdapter adapter = (RecommendPostAdapter) page.adapter.getInnerAdapter();
        Waits.until(() -> adapter.getFriendAdapter() != null && adapter.getFriendAdapter().getCount() == 3);

        // Signed in, the user comes back to Explore from the feed.
        SnsAccounts.signIn(amy);
        // Going to the feed and back is what makes the page ask for suggestions again.
        MainPages.show((MainActivity) page.getActivity(), FeedListFragment.class);
        MainPages.show((MainActivity) page.getActivity(), SearchRecommendPostFragment.class);
        // With the signed-in user left out, 3 drops to 2, and neither remaining item carries that
        // uid.
        Waits.until(() -> adapter.getFriendAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertNotEquals(amy.selfInfo.uid, ((UserInfo) adapter.getFriendAdapter().getItem(i)).uid);
        }
    }

    @Test
    public void loadsTheNextPageAtTheEnd() throws Exception {
        Store.User bob = server.store().createUser("b@example.org", "x", "bob");
        // 31 posts are one more than the first page of 30.
        for (int i = 0; i < 31; i++) {
            server.store().createPost(bob, "post " + i);
        }
        // The first page is 30 posts; the grid's end, in sight at once, asks for the next.
        SearchRecommendPostFragment page = showExplore();
        Waits.until(() -> ((PostList) page.dataList).size() == 31 && !page.isLoading);
        // 32 is one card row plus 31 posts, so the second page was appended.
        assertEquals(32, ((RecommendPostAdapter) page.adapter.getInnerAdapter()).getItemCount());
    }

    @Test
    public void aClosedCardStaysHiddenOnRefresh() throws Exception {
        Store.User bob = server.store().createUser("b@example.org", "x", "bob");
        server.store().createUser("c@example.org", "x", "carl");
        server.store().createPost(bob, "hello");
        SearchRecommendPostFragment page = showExplore();
        RecommendPostAdapter adapter = (RecommendPostAdapter) page.adapter.getInnerAdapter();
        Waits.until(() -> adapter.suggestView.getVisibility() == View.VISIBLE);

        adapter.suggestView.findViewById(R.id.friend_close_btn).performClick();
        // The card is hidden at once by the close button, with no wait.
        assertEquals(View.GONE, adapter.suggestView.getVisibility());
        page.onRefresh();
        Waits.until(() -> !page.isRefreshing);
        // The refresh asks for the suggestions again; their answer comes in well within a second.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, adapter.suggestView.getVisibility());
    }

    /** Opens search from the explore page's search bar, as a user would. */
    static SearchFragment openSearch(MainActivity activity) {
        SearchRecommendPostFragment page = MainPages.show(activity, SearchRecommendPostFragment.class);
        ((SearchTitleView) page.getTitleBarView()).getSearchView().performClick();
        ShadowLooper.shadowMainLooper().idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                return (SearchFragment) fragment;
            }
        }
        // Reaching this line means no SearchFragment was added by the click.
        throw new AssertionError("search not opened");
    }

    @Test
    public void theSearchBarOpensSearch() throws Exception {
        SearchRecommendPostFragment page = showExplore();
        ((SearchTitleView) page.getTitleBarView()).getSearchView().performClick();
        ShadowLooper.shadowMainLooper().idle();
        boolean opened = false;
        for (Fragment fragment : page.getActivity().getSupportFragmentManager().getFragments()) {
            // The flag only ever turns true, so any SearchFragment among the fragments counts.
            opened |= fragment instanceof SearchFragment;
        }
        assertEquals(true, opened);
    }
}
