/*
 * Runs follow, block, unblock and unfollow the way the app does: SyncManager changes local state
 * first, then the matching request goes to an SnsServer running in the same process. After each
 * step the test compares the local and server sides and restarts the manager. setUp starts the
 * server on a free port and sets CloudConfig.PROPERTY_SERVER to its URL. It then creates two
 * users, opens a session for one, and saves that profile in the process-wide ProfileManager before
 * restarting SyncManager. Wait turns each asynchronous callback into a blocking wait by idling the
 * main looper until the callback arrives.
 */
package com.gallevio.baselib.sns.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.sns.data.response.BlockedUserData;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.SnsApi;
import com.gallevio.cloudlib.sns.SnsRequestManagerAccess;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follows and blocks as the app's buttons make them: SyncManager first, then the server call. */
@RunWith(RobolectricTestRunner.class)
public class SyncServerTest {
    private SnsServer server;
    private SocialHandlers social;
    private Store.User meOnServer;
    private Store.User otherOnServer;
    private ProfileInfo mine;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives a free port, and getBaseUrl reports the address actually used.
        server = SnsServer.start(0);
        social = SocialHandlers.registerAll(server);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        meOnServer = server.store().createUser("me@example.com", "pw", "Me");
        otherOnServer = server.store().createUser("other@example.com", "pw", "Other");
        mine = new ProfileInfo();
        mine.token = server.store().newSession(meOnServer);
        mine.ttl = 86400;
        // My own user is built with the server's uid and zero counts, so the follow count starts
        // at 0.
        mine.selfInfo = SyncManagerTest.user(meOnServer.uid, 0, 0);
        // The profile is saved process-wide; the blockUser and unblockUser calls below pass no
        // token of their own.
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(mine);
        SyncManagerTest.restart();
    }

    @After
    public void tearDown() {
        // ProfileManager is process-wide: later tests start signed out.
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        // Clearing the property as well stops later tests from being pointed at this stopped
        // server.
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** Waits for a callback, running the main loop. */
    static final class Wait {
        /**
         * The fields are volatile because the callbacks may set them on another thread while await
         * reads them in its loop.
         */
        volatile boolean done;
        volatile boolean success;
        volatile Object result;

        void await() throws InterruptedException {
            // Waits up to 15 seconds, idling the main looper each round so that callbacks posted
            // there get delivered.
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("answered", done);
        }

        ApiCallback<JSONObject> api() {
            return new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject answer) {
                    result = answer;
                    success = true;
                    done = true;
                }

                @Override
                public void onFailure(int statusCode, Exception error) {
                    // A failure sets done but not success, so callers tell the two outcomes apart
                    // by success.
                    done = true;
                }
            };
        }

        SnsCallback sns() {
            return new SnsCallback() {
                @Override
                public <T> void onSuccess(T response) {
                    result = response;
                    success = true;
                    done = true;
                }

                @Override
                public void onError(int statusCode, Exception error) {
                    done = true;
                }
            };
        }
    }

    @Test
    public void followUnfollowBlockAndUnblockAgreeWithTheServerAndSurviveRestarts() throws Exception {
        UserInfo other = SyncManagerTest.user(otherOnServer.uid, 0, 0);
        SyncManager manager = SyncManager.getInstance();

        manager.follow(other, mine);
        Wait follow = new Wait();
        SnsApi.follow(mine.token, meOnServer.uid, otherOnServer.uid, follow.api()).execute();
        follow.await();
        assertTrue(follow.success);
        assertTrue(SocialHandlers.following(meOnServer).contains(otherOnServer.uid));
        // The other user started with 0 fans, so both the server and the local object are expected
        // to show 1.
        assertEquals(social.fansOf(otherOnServer), other.fansCount);
        assertEquals(1, mine.selfInfo.followsCount);
        SyncManagerTest.saveAndAge(manager);

        // Blocking a followed user: the server ends the follow and says so; the counts drop.
        manager = SyncManagerTest.restart();
        // After the restart, the saved FOLLOW_YES wins over the FOLLOW_NO fallback.
        assertEquals(FollowState.FOLLOW_YES, FollowHelper.resolveFollowState(manager.getUserState(other), FollowState.FOLLOW_NO));
        manager.block(other, mine);
        Wait block = new Wait();
        new SnsRequestManagerAccess().blockUser(otherOnServer.uid, false, block.sns());
        block.await();
        assertTrue(block.success);
        BlockedUserData data = (BlockedUserData) block.result;
        // The response's numeric flags are turned into booleans for both directions of following.
        // With neither side still following, the manager brings the fans and follows back to 0.
        manager.recalculateFollow(other, mine, data.getFollows() != 0, data.getFollowedBy() != 0);
        assertFalse(SocialHandlers.following(meOnServer).contains(otherOnServer.uid));
        assertTrue(SocialHandlers.blocked(meOnServer).containsKey(otherOnServer.uid));
        assertEquals(0, other.fansCount);
        assertEquals(0, mine.selfInfo.followsCount);
        SyncManagerTest.saveAndAge(manager);

        manager = SyncManagerTest.restart();
        FollowHelper state = manager.getUserState(other.uid);
        assertEquals(BlockState.BLOCK_YES, FollowHelper.resolveBlockState(state, BlockState.BLOCK_NO));
        assertEquals(FollowState.FOLLOW_NO, FollowHelper.resolveFollowState(state, FollowState.FOLLOW_YES));

        // The server refuses to follow a blocked user; the app puts its state back.
        manager.follow(other, mine);
        Wait refused = new Wait();
        SnsApi.follow(mine.token, meOnServer.uid, otherOnServer.uid, refused.api()).execute();
        refused.await();
        assertFalse(refused.success);
        manager.setFollowState(other, mine, FollowState.FOLLOW_NO);
        // Setting FOLLOW_NO brings the fan count the local follow had raised back to 0.
        assertEquals(0, other.fansCount);

        manager.unblock(other, mine);
        Wait unblock = new Wait();
        new SnsRequestManagerAccess().unblockUser(otherOnServer.uid, unblock.sns());
        unblock.await();
        assertTrue(unblock.success);
        assertFalse(SocialHandlers.blocked(meOnServer).containsKey(otherOnServer.uid));
        SyncManagerTest.saveAndAge(manager);

        manager = SyncManagerTest.restart();
        assertEquals(BlockState.BLOCK_NO, FollowHelper.resolveBlockState(manager.getUserState(other.uid), BlockState.BLOCK_YES));

        // The block had already ended this follow, so unfollow is expected to leave my follow
        // count at 0 rather than -1.
        manager.unfollow(other, mine);
        Wait unfollow = new Wait();
        SnsApi.unfollow(mine.token, meOnServer.uid, otherOnServer.uid, unfollow.api()).execute();
        unfollow.await();
        assertTrue(unfollow.success);
        assertEquals(0, mine.selfInfo.followsCount);
    }
}
