package com.gallevio.cloudlib.sns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.SignUpRequest;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;

import org.junit.rules.ExternalResource;

/**
 * Test rule: starts the stand-in SNS server on a free port and points the program at it
 * (CloudConfig.PROPERTY_SERVER), with the social handlers when asked, and signed out at the start
 * and the end when asked; clears the property and stops the server when the test ends. Beside
 * MainPages it takes @Rule(order = 1), so that, as the tests' own tearDown did, the server stops
 * before MainPages destroys the activities. A sign-in through the screens saves the profile in
 * AppContext's application, the first test's: the rule copies it into this test's too, before the
 * screens hear of the sign-in, as on a device, where the two are one.
 */
public class SnsStandIn extends ExternalResource {
    private boolean social;
    private boolean signedOut;
    private SnsServer server;
    private final BroadcastReceiver signIns = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SnsAccounts.signIn(ProfileManager.getInstance(AppContext.getContext()).getProfile());
        }
    };

    /** Registers SocialHandlers (follows, blocks, reports) on the server. */
    public SnsStandIn social() {
        social = true;
        return this;
    }

    /** Signs out (SnsAccounts.signIn(null)) before and after the test. */
    public SnsStandIn signedOut() {
        signedOut = true;
        return this;
    }

    public SnsServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = SnsServer.start(0);
        if (social) {
            SocialHandlers.registerAll(server);
        }
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        if (signedOut) {
            SnsAccounts.signIn(null);
        }
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(signIns,
                new IntentFilter(SignUpRequest.ACTION_LOGIN_SUCCESS));
    }

    @Override
    protected void after() {
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(signIns);
        if (signedOut) {
            SnsAccounts.signIn(null);
        }
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }
}
