/*
 * Tests the search screen's query path. It seeds users and hashtag posts in the server's store,
 * opens search from the explore page, and submits "sun" through the editor's search action. It
 * waits until both the user and tag lists have answers, then checks their counts and first
 * entries. It then opens a tag's topic page and finally runs an empty search.
 */
package com.gallevio.cloudlib.sns.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.topic.TopicGridFragment;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The search screen finds users by name and tags by their start; a tag opens its topic page. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn();

    @Test
    public void findsUsersAndTagsAndClearsOnEmptySearch() throws Exception {
        // Two nicknames start with "sun" in some case and the third does not, giving the expected
        // user count of 2.
        sns.server().store().createUser("a@example.org", "x", "sunny");
        sns.server().store().createUser("b@example.org", "x", "Sunflower");
        Store.User bob = sns.server().store().createUser("c@example.org", "x", "bob");
        // Of these tags only #moon does not start with "sun"; the tag count asserted below is 3.
        sns.server().store().createPost(bob, "#sunset one");
        sns.server().store().createPost(bob, "#Sunset two #sun");
        sns.server().store().createPost(bob, "#sunrise and #moon");

        MainActivity activity = pages.start();
        SearchFragment search = SearchRecommendPostFragmentTest.openSearch(activity);

        search.titleView.getSearchView().setText("sun");
        // The IME search action follows the same path as the keyboard's search key.
        search.titleView.getSearchView().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both lists stay null until their answers arrive, so waiting on both keeps the assertions
        // from seeing half a result.
        Waits.until(() -> search.usersFragment.users != null && search.tagsFragment.hashTags != null);
        assertEquals(2, search.usersFragment.adapter.getCount());
        assertEquals("Sunflower", search.usersFragment.users.get(0).nickname);
        assertEquals(3, search.tagsFragment.adapter.getCount());
        assertEquals("#sunset", search.tagsFragment.hashTags.get(0));

        // A tag opens its topic page.
        search.tagsFragment.listView.performItemClick(null, 0, 0);
        ShadowLooper.shadowMainLooper().idle();
        TopicGridFragment topic = null;
        // The topic page is found by type among every fragment the activity's manager holds, not
        // by a tag.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopicGridFragment) {
                topic = (TopicGridFragment) fragment;
            }
        }
        assertNotNull(topic);

        // Clearing the field is an empty search: both lists empty, nothing asked.
        search.onAction();
        assertEquals(0, search.usersFragment.adapter.getCount());
        assertEquals(0, search.tagsFragment.adapter.getCount());
    }
}
