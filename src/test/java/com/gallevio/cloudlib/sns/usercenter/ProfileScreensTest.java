package com.gallevio.cloudlib.sns.usercenter;

import static com.gallevio.cloudlib.sns.notification.NotificationFragmentTest.signIn;
import static com.gallevio.cloudlib.sns.notification.NotificationFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.notification.NotificationFragment;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The profile screens, opened from a page of MainActivity on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    @Test
    public void otherUserByNameShowsPostsGridAndFollows() throws Exception {
        Store.User amy = signIn(server);
        Store.User bob = server.store().createUser("bob@example.org", "x", "bob");
        server.store().createPost(bob, "first");
        server.store().createPost(bob, "second");

        MainActivity activity = pages.start();
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        OtherProfileFragment profile = OtherProfileFragment.newInstance("bob");
        profile.setHeaderEnabled(true);
        page.showFragment(profile, true);
        ShadowLooper.shadowMainLooper().idle();

        // The name is looked up, then bob's posts fill the grid under his summary.
        waitFor(() -> profile.dataList != null && profile.dataList.size() == 2 && profile.userInfo != null
                && profile.userInfo.uid == bob.uid);
        assertEquals("second", profile.dataList.get(0).event.content);
        assertEquals("bob", ((TextView) profile.headerView.findViewById(R.id.name)).getText().toString());

        profile.headerView.followButton.performClick();
        waitFor(() -> SocialHandlers.following(amy).contains(bob.uid));
    }
}
