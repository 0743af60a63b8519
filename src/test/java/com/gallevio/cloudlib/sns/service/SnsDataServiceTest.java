/*
 * Tests SnsRequestManager's service queries against a server with SocialHandlers registered,
 * signed out, with DEVICE as the Android ID. `query` hands a request type and params to the
 * manager and waits until the shared Result is done. Type 1 fetches the home feed, and its rows
 * are read back from the PostContract provider by `rows`. Type 2 sends a read list, which the
 * server then keeps for DEVICE and leaves out of the next feed. The second test steers which wall
 * the feed comes from through `setWallControl` and the last character of DEVICE.
 */
package com.gallevio.cloudlib.sns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.provider.Settings;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.PostContract;
import com.gallevio.baselib.sns.data.response.NewPostInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.SnsRequestManager;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SnsDataServiceTest {
    /**
     * Written as the Android ID in `setUp`, and read back by the server's read list and wall
     * control checks.
     */
    private static final String DEVICE = "5f3c0a17b2d4e9a6";

    @Rule
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private SocialHandlers social;
    private Application app;

    /** One answer given to a callback. */
    static final class Result implements SnsCallback {
        /**
         * The fields are volatile so the polling test thread sees what the callback thread wrote.
         * `done` is written last in both callbacks, so once it reads true the response or status
         * is visible too.
         */
        volatile boolean done;
        volatile Object response;
        volatile int status;

        @Override
        public <T> void onSuccess(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(int statusCode, Exception error) {
            status = statusCode;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The returned handlers are kept to read the server's read list and set its wall control.
        social = SocialHandlers.registerAll(sns.server());
        // The CDN property points at the same server and is cleared in `tearDown`.
        System.setProperty(CloudConfig.PROPERTY_CDN, sns.server().getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // Signed out: the device's Android ID is the X-UniqueID (a device always has one; without
        // it the feed request fails, SNS error -1).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudConfig.PROPERTY_CDN);
    }

    private Store.Post post(Store.User author, String content, int likes) {
        Store.Post post = sns.server().store().createPost(author, content);
        for (long i = 0; i < likes; i++) {
            // Liker ids start at 1000 and are distinct within a post, so the like count equals
            // `likes`.
            post.likes.add(1000 + i);
        }
        return post;
    }

    private Result query(int type, Map<String, Object> params) throws InterruptedException {
        Result result = new Result();
        // The app's own manager, bound at start (the test run serves the manifest's services, as a device).
        SnsRequestManager.getInstance().queryService(type, params, result);
        Waits.until(() -> result.done);
        return result;
    }

    private static Map<String, Object> feed(int offset, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every parameter is passed as a String.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        params.put("cache", "false");
        return params;
    }

    private static List<String> pids(Object response) {
        List<String> pids = new ArrayList<String>();
        // The response must be a NewPostInfo array; a null response, as from an error, throws
        // here.
        for (NewPostInfo info : (NewPostInfo[]) response) {
            pids.add(info.getPid());
        }
        return pids;
    }

    /** _id to _is_read of the provider's rows, by _id. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Rows are sorted by _id so the expected lists do not depend on insert order.
        Cursor cursor = app.getContentResolver().query(PostContract.CONTENT_URI, PostContract.PROJECTION, null, null, "_id ASC");
        assertNotNull(cursor);
        while (cursor.moveToNext()) {
            rows.add(cursor.getInt(0) + ":" + cursor.getInt(3));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void theHomeFeedFillsTheProviderAndTheReadListIsSent() throws Exception {
        Store.User author = sns.server().store().createUser("a@example.com", "pw", "Ann");
        Store.Post first = post(author, "one", 0);
        Store.Post second = post(author, "two", 0);
        Store.Post hidden = post(author, "private", 0);
        // The private post is left out of the feed, as the list of two pids below shows.
        hidden.isPrivate = "1";

        Result result = query(1, feed(0, 10));
        // The feed is newest first, while the provider rows come out in _id order, oldest first,
        // both unread (0).
        assertEquals(Arrays.asList(String.valueOf(second.pid), String.valueOf(first.pid)), pids(result.response));
        assertEquals(Arrays.asList(first.pid + ":0", second.pid + ":0"), rows());

        Map<String, Object> read = new HashMap<String, Object>();
        // The read list is sent as an ArrayList of pid strings.
        read.put("read_list", new ArrayList<String>(Collections.singletonList(String.valueOf(first.pid))));
        Result sent = query(2, read);
        assertNotNull(sent.response);
        assertEquals(Collections.singleton(String.valueOf(first.pid)), social.readList(DEVICE));
        // Sending the read list also marks that row as read (1) in the provider; the other row
        // stays unread.
        assertEquals(Arrays.asList(first.pid + ":1", second.pid + ":0"), rows());

        // The server leaves read posts out of the next page.
        Result again = query(1, feed(0, 10));
        assertEquals(Collections.singletonList(String.valueOf(second.pid)), pids(again.response));
    }

    @Test
    public void aListedDeviceGetsTheMostLikedWallAndAnEmptyFeedIsAnError() throws Exception {
        Result empty = query(1, feed(0, 10));
        // No posts: the service answers with code 6 (an empty feed).
        assertNull(empty.response);
        assertEquals(200, empty.status);

        Store.User author = sns.server().store().createUser("b@example.com", "pw", "Bo");
        // `liked` gets 3 likes and `newest` none, so the two walls order them differently.
        Store.Post liked = post(author, "liked", 3);
        Store.Post newest = post(author, "newest", 0);
        // Mode 1 with a list holding DEVICE's last character makes this device listed: the
        // most-liked post comes first.
        social.setWallControl(1, Collections.singletonList(DEVICE.substring(DEVICE.length() - 1)));
        Result wall1 = query(1, feed(0, 10));
        assertEquals(Arrays.asList(String.valueOf(liked.pid), String.valueOf(newest.pid)), pids(wall1.response));

        // A list without that character leaves the device unlisted, so the feed falls back to
        // newest first.
        social.setWallControl(1, Collections.singletonList("x"));
        Result wall2 = query(1, feed(0, 10));
        // Not listed: wall 2, newest first; stored again, the posts count as new.
        assertEquals(Arrays.asList(String.valueOf(newest.pid), String.valueOf(liked.pid)), pids(wall2.response));

        // Mode 3 lists the device too, but only counts when signed in: signed out, wall 2.
        social.setWallControl(3, Collections.singletonList(DEVICE.substring(DEVICE.length() - 1)));
        Result mode3 = query(1, feed(0, 10));
        assertEquals(Arrays.asList(String.valueOf(newest.pid), String.valueOf(liked.pid)), pids(mode3.response));
    }
}
