/*
 * Checks that SyncManager changes follow, block, like and delete state on the objects it is given.
 * It also checks that this state is kept in a SyncRepository file that a new start reads back.
 * restart clears the static instance by reflection and waits until the new repository sets loaded.
 * saveAndAge idles the main looper, waits on the repository's executor, then backdates the file by
 * one minute. Tests therefore change state, call saveAndAge, then call restart, in that order. The
 * helpers user, me and post build plain data objects and are also used by SyncServerTest.
 */
package com.gallevio.baselib.sns.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Before
    public void freshStart() throws Exception {
        // Each test begins with a newly built manager whose repository has finished loading.
        restart();
    }

    /** Drops the process-wide manager, as a new start of the program would. */
    static SyncManager restart() throws Exception {
        // instance is a private static field, so reflection is used to set it to null; getInstance
        // then builds a new manager.
        Field instance = SyncManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SyncManager manager = SyncManager.getInstance();
        SyncRepository repository = repository(manager);
        // Polls every 10 ms for up to 10 seconds, and the assertion fails if loading never
        // finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!repository.loaded && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(repository.loaded);
        return manager;
    }

    static SyncRepository repository(SyncManager manager) throws Exception {
        Field field = SyncManager.class.getDeclaredField("repository");
        field.setAccessible(true);
        return (SyncRepository) field.get(manager);
    }

    /** Runs the queued save, waits until the save thread has written it, then ages the file. */
    static void saveAndAge(SyncManager manager) throws Exception {
        SyncRepository repository = repository(manager);
        // Idling runs the main-looper work the manager posted, including the queued save.
        shadowOf(Looper.getMainLooper()).idle();
        Field field = SyncRepository.class.getDeclaredField("executor");
        field.setAccessible(true);
        ((ExecutorService) field.get(repository)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertTrue("saved", repository.repoFile.length() > 0);
        // The next start only reads a file written in the past day and before this second.
        repository.repoFile.setLastModified(System.currentTimeMillis() - 60000);
    }

    /**
     * Builds a user who is neither followed nor blocked, with the given fan and follow counts.
     */
    static UserInfo user(long uid, int fans, int follows) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.fansCount = fans;
        user.followsCount = follows;
        user.followState = FollowState.FOLLOW_NO;
        user.blockState = BlockState.BLOCK_NO;
        return user;
    }

    static ProfileInfo me(UserInfo self) {
        ProfileInfo profile = new ProfileInfo();
        profile.selfInfo = self;
        profile.token = "t";
        return profile;
    }

    @Test
    public void followAndUnfollowMoveStateAndCountsAndSurviveARestart() throws Exception {
        SyncManager manager = SyncManager.getInstance();
        UserInfo other = user(2, 10, 3);
        ProfileInfo mine = me(user(1, 4, 5));
        final List<Object> events = new ArrayList<Object>();
        manager.addListener(ActionType.Follow, (action, arg) -> events.add(action + ":" + arg));

        // follow changes the objects in place: the other user's fans go from 10 to 11 and my
        // follows go from 5 to 6. The Follow listener receives the uid 2 as its argument.
        manager.follow(other, mine);
        assertEquals(FollowState.FOLLOW_YES, other.followState);
        assertEquals(11, other.fansCount);
        assertEquals(6, mine.selfInfo.followsCount);
        assertEquals("[Follow:2]", events.toString());
        saveAndAge(manager);

        // A new start reads the states back; the server's stale copy of the user gives way.
        manager = restart();
        // The stale copy still says FOLLOW_NO with 10 fans, as if fetched before the follow.
        UserInfo stale = user(2, 10, 3);
        FollowHelper state = manager.getUserState(stale);
        assertNotNull(state);
        // The saved FOLLOW_YES wins over the stale FOLLOW_NO passed in as the fallback.
        assertEquals(FollowState.FOLLOW_YES, FollowHelper.resolveFollowState(state, stale.followState));
        // The saved count of 6 for user 1 wins over the fallback of 5.
        assertEquals(6, FollowHelper.getFollowsCount(manager.getUserState(1L), 5));

        manager.unfollow(stale, mine);
        assertEquals(FollowState.FOLLOW_NO, stale.followState);
        // The expected 10 is one less than the 11 saved after the follow, not one less than the
        // stale object's own 10.
        assertEquals(10, stale.fansCount);
        assertEquals(5, mine.selfInfo.followsCount);
        saveAndAge(manager);

        manager = restart();
        // The saved FOLLOW_NO wins over the FOLLOW_YES fallback, and below, the saved 5 wins over
        // the fallback of 99.
        assertEquals(FollowState.FOLLOW_NO, FollowHelper.resolveFollowState(manager.getUserState(2L), FollowState.FOLLOW_YES));
        assertEquals(5, FollowHelper.getFollowsCount(manager.getUserState(1L), 99));
    }

    @Test
    public void blockAndUnblockSurviveARestart() throws Exception {
        SyncManager manager = SyncManager.getInstance();
        UserInfo other = user(7, 0, 0);
        ProfileInfo mine = me(user(1, 0, 0));

        manager.block(other, mine);
        assertEquals(BlockState.BLOCK_YES, other.blockState);
        saveAndAge(manager);
        manager = restart();
        assertEquals(BlockState.BLOCK_YES, FollowHelper.resolveBlockState(manager.getUserState(7L), BlockState.BLOCK_NO));

        manager.unblock(other, mine);
        saveAndAge(manager);
        manager = restart();
        assertEquals(BlockState.BLOCK_NO, FollowHelper.resolveBlockState(manager.getUserState(7L), BlockState.BLOCK_YES));
        // Blocking leaves the follow state alone.
        assertNull(FollowHelper.resolveFollowState(manager.getUserState(7L), null));
    }

    /**
     * Builds a post with id pid by user uid, with likes likes and LIKE_NO.
     */
    static PostItem post(long uid, int pid, int likes) {
        PostItem post = new PostItem();
        FeedEvent event = new FeedEvent();
        event.id = pid;
        event.uid = uid;
        event.likeCount = likes;
        post.setEvent(event);
        post.user = user(uid, 0, 0);
        post.likeState = LikeState.LIKE_NO;
        return post;
    }

    @Test
    public void likesAndDeletesAreKeptUntilTheServerSaysOtherwise() throws Exception {
        SyncManager manager = SyncManager.getInstance();
        PostItem post = post(3, 40, 2);

        // like raises the like count from 2 to 3.
        manager.like(post);
        assertEquals(3, post.postInfo.likeCount);
        manager.deletePost(post.user, 40, false);
        // This state object is kept, and the checks after syncPostInfo read the same object. That
        // shows the server sync changes it in place.
        PostInfoSyncState state = FollowHelper.getPostState(manager.getUserState(3L), 40);
        assertEquals(LikeState.LIKE_YES, PostInfoSyncState.likeStateOrDefault(state, LikeState.LIKE_NO));
        assertEquals(3, PostInfoSyncState.likedCountOrDefault(state, 2));
        assertTrue(PostInfoSyncState.isDeleted(state));

        // Fresh server data for the post replaces the cached state and clears the deleted flag.
        PostItem fresh = post(3, 40, 5);
        manager.syncPostInfo(fresh);
        // The server's 5 is returned rather than the fallback of 0.
        assertEquals(5, PostInfoSyncState.likedCountOrDefault(state, 0));
        assertEquals(LikeState.LIKE_NO, PostInfoSyncState.likeStateOrDefault(state, LikeState.LIKE_YES));
        assertFalse(PostInfoSyncState.isDeleted(state));
        // Counts never go below zero.
        manager.unlike(post(9, 1, 0));
        assertEquals(0, PostInfoSyncState.likedCountOrDefault(FollowHelper.getPostState(manager.getUserState(9L), 1), 7));
    }

    @Test
    public void serverUserDataOnlyUpdatesKnownUsersAndStaleFilesAreDropped() throws Exception {
        SyncManager manager = SyncManager.getInstance();
        UserInfo stranger = user(11, 1, 1);
        stranger.nickname = "n";
        // User 11 was never followed, blocked or liked, so syncing server data creates no state
        // for it.
        manager.syncUserInfo(stranger);
        assertNull(manager.getUserState(11L));

        UserInfo other = user(12, 1, 1);
        other.nickname = "old";
        // Following user 12 is what makes it a known user, whose later server data is then taken.
        manager.follow(other, me(user(1, 0, 0)));
        other.nickname = "new";
        other.fansCount = 40;
        manager.syncUserInfo(other);
        FollowHelper state = manager.getUserState(12L);
        // The synced nickname "new" wins over the fallback "x".
        assertEquals("new", FollowHelper.resolveNickname(state, "x"));
        saveAndAge(manager);

        // A repository file older than a day is not read on the next start.
        repository(manager).repoFile.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        manager = restart();
        assertNull(manager.getUserState(12L));
        // The too-old file is deleted on load, not just skipped.
        assertFalse(repository(manager).repoFile.exists());
    }
}
