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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a profile link and a challenge: the system chooser with the link for each share app. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private SnsServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String pkg : new String[] {"org.example.mail", "com.whatsapp"}) {
            ComponentName activity = new ComponentName(pkg, pkg + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    private Intent[] chooserTargets(String title) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Parcelable[] extras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent[] targets = new Intent[extras.length];
        for (int i = 0; i < extras.length; i++) {
            targets[i] = (Intent) extras[i];
        }
        return targets;
    }

    @Test
    public void sharesChallengeAndProfileLinksThroughTheChooser() {
        ShareUtils.shareChallenge(app, "summer fun", 2);
        Intent[] targets = chooserTargets(app.getString(com.gallevio.baselib.R.string.share_via));
        assertEquals(2, targets.length);
        // WhatsApp ranks before apps not listed.
        assertEquals("com.whatsapp", targets[0].getComponent().getPackageName());
        for (Intent target : targets) {
            assertEquals(Intent.ACTION_SEND, target.getAction());
            assertEquals(server.getBaseUrl() + "share/2/challenge/summer+fun", target.getStringExtra(Intent.EXTRA_TEXT));
        }

        ShareUtils.shareProfileLink(app, 42L, 1);
        targets = chooserTargets(app.getString(com.gallevio.baselib.R.string.share_via));
        assertEquals(server.getBaseUrl() + "share/1/profile/42", targets[1].getStringExtra(Intent.EXTRA_TEXT));
    }
}
