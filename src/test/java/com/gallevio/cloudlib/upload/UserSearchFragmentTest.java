/*
 * Checks UserSearchFragment against a local SnsServer holding the users anna, joanne and bob,
 * hosted in a bare FragmentActivity. The listener writes both callbacks into one StringBuilder, so
 * the final string shows their order: onSearchFinished first, then the picked user's name.
 */
package com.gallevio.cloudlib.upload;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The @mention list: users whose nickname holds the keyword; the last keyword typed wins. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchFragmentTest {
    private SnsServer server;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        for (String name : new String[] {"anna", "joanne", "bob"}) {
            server.store().createUser(name + "@example.org", "pw", name);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    @Test
    public void listsTheMatchingUsersAndHandsOnThePickedOne() throws Exception {
        // A plain activity built and brought up by Robolectric, enough to host the fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserSearchFragment search = new UserSearchFragment();
        StringBuilder picked = new StringBuilder();
        search.setListener(new UserSearchListener() {
            @Override
            public void onUserSelected(String accountName, String userFullName) {
                picked.append(userFullName);
            }

            @Override
            public void onSearchFinished(boolean hasResult) {
                picked.append(hasResult ? "found " : "none ");
            }
        });
        // Set before the fragment is attached; the later search for ANN must replace it.
        search.setKeyword("b");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        // "ANN" matches anna and joanne regardless of case, but not bob, hence two rows.
        search.search("ANN");
        ListView list = (ListView) search.getView().findViewById(R.id.user_search_list);
        // Waits for onSearchFinished, the first thing appended.
        Waits.until(() -> picked.length() > 0);
        Waits.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("joanne", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.user_name_tv)).getText().toString());

        // Clicks position 0, anna, passing no item view.
        list.performItemClick(null, 0, 0);
        // "found " from onSearchFinished, then anna's name from onUserSelected.
        assertEquals("found anna", picked.toString());
    }
}
