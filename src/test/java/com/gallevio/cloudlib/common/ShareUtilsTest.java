/*
 * Tests ShareUtils' sharing through the system chooser, against an in-process SnsServer on a free
 * port that CloudConfig is pointed at through a system property. setUp registers two fake
 * activities that accept plain text ACTION_SEND, so the chooser has targets to list. One test
 * calls shareChallenge directly. The other opens another user's profile over a MainActivity page
 * and picks the share entry of its menu. Both read the chooser intent the app started and check
 * the link in each initial intent. tearDown clears the saved profile and the property and stops
 * the server.
 */
package com.gallevio.cloudlib.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import android.widget.ListView;
import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.view.MenuItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.notification.NotificationFragment;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.sns.usercenter.OtherProfileFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a profile link and a challenge: the system chooser with the link for each share app. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    /**
     * Supplies pages.start(), which the profile test uses to launch MainActivity.
     */
    @Rule
    public final MainPages pages = new MainPages();
    private SnsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        // Set before any request, so every URL the app builds uses this server's base URL.
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Two packages give two share targets. The filter carries CATEGORY_DEFAULT because
        // implicit intents only resolve to activities that declare it.
        for (String pkg : new String[] {"org.example.mail", "com.whatsapp"}) {
            ComponentName activity = new ComponentName(pkg, pkg + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    @After
    public void tearDown() {
        // The profile is cleared through both AppContext's context and the Robolectric
        // application, so no signed-in profile carries over into the next test.
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        ProfileManager.getInstance(app).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    private Intent[] chooserTargets(String title) {
        // Takes the next activity intent started on the application; it must be the chooser.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The per-app intents arrive as a Parcelable array and are cast back to Intent one by one.
        Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent[] targets = new Intent[extras.length];
        for (int i = 0; i < extras.length; i++) {
            targets[i] = (Intent) extras[i];
        }
        return targets;
    }

    @Test
    public void sharesAChallengeLinkThroughTheChooser() {
        // Shares a challenge named "summer fun" with the number 2.
        ShareUtils.shareChallenge(app, "summer fun", 2);
        Intent[] targets = chooserTargets(app.getString(com.gallevio.baselib.R.string.share_via));
        // Both registered apps are listed, one intent each.
        assertEquals(2, targets.length);
        // WhatsApp ranks before apps not listed.
        assertEquals("com.whatsapp", targets[0].getComponent().getPackageName());
        for (Intent target : targets) {
            assertEquals(Intent.ACTION_SEND, target.getAction());
            // The link is built from the server URL, the number and the name, with the space
            // encoded as '+': share/2/challenge/summer+fun.
            assertEquals(server.getBaseUrl() + "share/2/challenge/summer+fun", target.getStringExtra(Intent.EXTRA_TEXT));
        }

    }

    /** Another user's profile, opened over a page of MainActivity: its menu's Share shares the profile's link. */
    @Test
    public void anotherUsersProfileMenuSharesItsLink() throws Exception {
        // A second user on the server whose profile is opened below.
        long uid = server.store().createUser("max@example.org", "x", "max").uid;
        MainActivity activity = pages.start();
        SnsAccounts.signInAmy(server);
        NotificationFragment page = MainPages.show(activity, NotificationFragment.class);
        OtherProfileFragment profile = OtherProfileFragment.newInstance(uid, "max", null);
        profile.setHeaderEnabled(true);
        page.showFragment(profile, true);
        // The fragment builds its title bar later, so the test waits for it before clicking the
        // option button.
        Waits.until(() -> profile.getTitleBarView() != null);

        profile.getTitleBarView().findViewById(R.id.option_btn).performClick();
        // The option button shows its menu in a popup window; the latest one the application saw
        // is that menu, with a ListView as its content.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // The menu item with id 2 is the Share entry; clicking it without a row view is enough
            // to fire the listener.
            if (((MenuItem) menu.getItemAtPosition(i)).getId() == 2) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent[] targets = chooserTargets(app.getString(com.gallevio.baselib.R.string.share_via));
        // A profile link is the server URL, "share/" and the user's uid.
        assertEquals(server.getBaseUrl() + "share/" + uid, targets[0].getStringExtra(Intent.EXTRA_TEXT));
    }
}
