package com.gallevio.cloudlib.sns.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The following and followers lists, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowingFragmentTest {
    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        SocialHandlers.registerAll(server);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    private static ListView show(FragmentActivity activity, FollowingFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ListView) fragment.getView().findViewById(R.id.post_like_list);
    }

    @Test
    public void listsWhomIFollowAndAnotherUsersFollowers() throws Exception {
        Store.User amy = SnsAccounts.signInAmy(server);
        Store.User max = server.store().createUser("max@example.org", "x", "max");
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        SocialHandlers.following(amy).add(max.uid);
        SocialHandlers.following(amy).add(bob.uid);
        SocialHandlers.following(bob).add(max.uid);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView mine = show(activity, new FollowingFragment());
        Waits.until(() -> mine.getAdapter().getCount() == 2);

        FollowingFragment fans = new FollowingFragment();
        fans.setShowFollowing(false);
        fans.setUserId(max.uid);
        fans.setOtherUser(true);
        ListView maxFans = show(activity, fans);
        Waits.until(() -> maxFans.getAdapter().getCount() == 2);
    }
}
