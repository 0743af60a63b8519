/*
 * Holds the per-user FollowHelper cache in memory and persists it to one file in the app's files
 * directory. The constructor deletes a file that is not from the last day; otherwise it hands
 * loading to LoadRepositoryTask on a single background thread, and lookups return null while
 * loaded is false. Save requests go through a main-looper Handler that collapses pending requests
 * into one message. That message snapshots the map and queues a RepositorySaveTask on the same
 * thread, so loads and saves run in submission order. The sync methods pull newer user and post
 * data into states already cached.
 */
package com.gallevio.baselib.sns.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.data.PostItem;
import com.gallevio.baselib.sns.data.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class SyncRepository {
    private static final String FILE_NAME = "sync_repo";
    private static final long ONE_DAY_IN_SEC = 86400L;
    private static final int MSG_SAVE = 10;
    private static final int DELAYED_SAVE_IN_MS = 500;

    /**
     * Concurrent so the main-thread snapshot can copy it while other threads add users.
     */
    final Map<Long, FollowHelper> userStates = new ConcurrentHashMap<>();
    /**
     * A single thread, so a save never overlaps the load or another save.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "sync-repository-thread");
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case MSG_SAVE :
                    // Copying on the main thread gives the writer a fixed set of entries; the
                    // FollowHelper objects inside are shared, not copied.
                    submitTask(new RepositorySaveTask(repoFile, new HashMap<>(userStates)));
                    break;
                default :
                    handled = false;
            }
            return handled;
        }
    });
    /**
     * volatile so every thread sees a change; while false, findUserState returns null and
     * getOrCreateUserState keeps new states out of the map.
     */
    volatile boolean loaded;

    final File repoFile;

    public SyncRepository() {
        repoFile = AppContext.getContext().getFileStreamPath(FILE_NAME);
        // lastModified is 0 for a missing file, so lastModify <= 0 rejects it. With sysTime 100000
        // and lastModify 20000 the age is 80000 s and the file loads; an age of 0, a negative age,
        // or an age of 86400 s or more deletes it.
        final long lastModify = repoFile.lastModified() / 1000;
        final long sysTime = System.currentTimeMillis() / 1000;
        // a saved repository is only reused if it was written within the last day
        if (lastModify <= 0 || sysTime - lastModify <= 0 || sysTime - lastModify >= ONE_DAY_IN_SEC) {
            SyncLogger.info("file is not validated, skip it");
            repoFile.delete();
            loaded = true;
        } else {
            SyncLogger.info("file is validated, load it - file last modify: " + lastModify + " sys time: " + sysTime);
            submitTask(new LoadRepositoryTask(this));
        }
    }

    private void submitTask(Runnable task) {
        if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
            executor.execute(task);
        }
    }

    /**
     * A delay of 0 cancels any pending delayed save and saves on the next turn of the main loop.
     */
    final void scheduleSave(String msg, FollowHelper... infoStates) {
        scheduleSaveDelayed(msg, 0, infoStates);
    }

    private void scheduleSaveDelayed(String msg, int delay, FollowHelper... infoStates) {
        SyncLogger.info(msg);

        if (infoStates != null) {
            // Stamps every passed state with the current time in seconds before the save is
            // posted.
            long syncTs = System.currentTimeMillis() / 1000;
            for (FollowHelper infoState : infoStates) {
                infoState.syncTime = syncTs;
            }
        }
        // a new request replaces any pending save
        handler.removeMessages(MSG_SAVE);
        handler.sendEmptyMessageDelayed(MSG_SAVE, delay);
    }

    /**
     * Before loading finishes, the new state is returned without being stored, so it is not in any
     * saved snapshot and a later call creates another.
     */
    final FollowHelper getOrCreateUserState(long uid) {
        FollowHelper state = findUserState(uid);
        if (state == null) {
            state = new FollowHelper();
            if (loaded) {
                userStates.put(uid, state);
            }
        }
        return state;
    }

    /**
     * Static and takes no lock; the new post state is stored in the user's postStates at once.
     */
    static PostInfoSyncState getOrCreatePostState(FollowHelper state, int postId) {
        PostInfoSyncState postState = state.postStates.get(postId);
        if (postState == null) {
            postState = new PostInfoSyncState();
            state.postStates.put(postId, postState);
        }
        return postState;
    }

    public final FollowHelper getUserState(UserInfo userInfo) {
        return userInfo != null ? findUserState(userInfo.uid) : null;
    }

    final FollowHelper findUserState(long uid) {
        return loaded ? userStates.get(uid) : null;
    }

    /**
     * Only updates a user already cached. When any of the seven compared fields differs, the
     * incoming values replace all seven. The save waits 500 ms, so a burst of syncs within that
     * window leads to one write; avatarThumb is left alone.
     */
    final void syncUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        FollowHelper state = getUserState(userInfo);
        if (state == null) {
            return;
        }
        synchronized (state.lock) {
            final FollowState followState = state.followState;
            final int postCount = state.postCount;
            final int fansCount = state.fansCount;
            final int followsCount = state.followsCount;
            final String nickname = state.nickname;
            final String gender = state.gender;
            final String avatar = state.avatar;

            if (followState != userInfo.followState
                    || postCount != userInfo.postCount
                    || fansCount != userInfo.fansCount
                    || followsCount != userInfo.followsCount
                    || !userInfo.nickname.equals(nickname)
                    || !userInfo.gender.equals(gender)
                    || !userInfo.avatar.equals(avatar)) {
                state.followState = userInfo.followState;
                state.postCount = userInfo.postCount;
                state.fansCount = userInfo.fansCount;
                state.followsCount = userInfo.followsCount;
                state.nickname = userInfo.nickname;
                state.gender = userInfo.gender;
                state.avatar = userInfo.avatar;
                scheduleSaveDelayed("syncUserInfoState - " + userInfo.uid, DELAYED_SAVE_IN_MS, state);
            }
        }
    }

    /**
     * Only updates a post state that already exists. A deleted mark, a differing like state or
     * count, or comments that differ from item.comments make the item's values win and clear the
     * deleted flag. The post lock is taken inside the user lock.
     */
    final void syncPostInfo(PostItem item) {
        if (item == null || item.user == null || item.postInfo == null) {
            return;
        }
        FollowHelper state = getUserState(item.user);
        if (state == null) {
            return;
        }
        PostInfoSyncState postInfoState = FollowHelper.getPostState(state, item.postInfo.id);
        if (postInfoState == null) {
            return;
        }
        synchronized (state.lock) {
            final int commentCount = postInfoState.commentCount;
            final int likesCount = postInfoState.likedCount;
            final LikeState likeState = postInfoState.likeState;

            if (postInfoState.deleted || likeState != item.likeState || commentCount != item.postInfo.commentCount || likesCount != item.postInfo.likeCount
                    || ((item.comments == null && !postInfoState.commentValues.isEmpty()))
                    || ((item.comments != null && !postInfoState.commentValues.equals(item.comments)))) {
                // A null or empty incoming comment list leaves the cache empty.
                if (item.comments == null || item.comments.isEmpty()) {
                    synchronized (postInfoState.lock) {
                        postInfoState.commentValues.clear();
                    }
                } else {
                    synchronized (postInfoState.lock) {
                        postInfoState.commentValues.clear();
                        postInfoState.commentValues.addAll(item.comments);
                    }
                }
                postInfoState.commentCount = item.postInfo.commentCount;
                postInfoState.likedCount = item.postInfo.likeCount;
                postInfoState.likeState = item.likeState;
                postInfoState.deleted = false;
                scheduleSaveDelayed("syncPostInfoState - " + item.postInfo.uid + " - " + item.postInfo.id, DELAYED_SAVE_IN_MS, state);
            }
        }
    }
}
