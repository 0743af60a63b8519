package com.gallevio.cloudlib.sns.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.list.PostList;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A photo post is sent with progress; a failed one is retried and then shows on the server. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    private SnsServer server;
    private Context context;

    static class Result<T> extends ApiCallback<T> {
        T value;
        volatile boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void failedUploadIsRetriedAndPosted() throws Exception {
        Result<ProfileInfo> signUp = new Result<ProfileInfo>();
        PostApi.signUp("ann@example.org", "pw", signUp).submit();
        waitFor(() -> signUp.done);
        ProfileInfo ann = signUp.value;
        ProfileManager.getInstance(context).saveProfileInfo(null);

        File picture = new File(context.getCacheDir(), "post.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final List<Integer> progress = new ArrayList<Integer>();
        final List<FeedEvent> made = new ArrayList<FeedEvent>();
        UploadListener listener = new UploadListener() {
            @Override
            public void onUploadProgress(long id, int value, long total) {
                progress.add(value);
            }

            @Override
            public void onUploadEvent(FeedEvent event) {
                made.add(event);
            }

            @Override
            public void onUploadsUpdated(boolean started) {
            }

            @Override
            public void onUploadsCleared() {
            }
        };
        UploadManager.getInstance().addListener(listener);
        UploadTask task = new UploadTask(picture.getPath(), "my photo");

        // Signed out: the upload fails and stays listed for a retry.
        UploadManager.startUpload(context, task);
        waitFor(() -> task.status == UploadTask.STATUS_FAILED);
        assertTrue(UploadManager.getInstance().getTasks().contains(task));
        UploadProgressStatusView row = new UploadProgressStatusView(context);
        row.setUploadStatus(task.status);
        assertEquals(View.VISIBLE, row.findViewById(row.getRefreshId()).getVisibility());

        ProfileManager.getInstance(context).saveProfileInfo(ann);
        UploadManager.getInstance().removeTask(task.id);
        UploadManager.startUpload(context, task);
        waitFor(() -> made.size() == 1);
        assertTrue(task.completed);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(UploadManager.getInstance().getTasks().isEmpty());
        UploadManager.getInstance().removeListener(listener);

        Result<PostList> posts = new Result<PostList>();
        PostApi.getUserPosts(ann.token, ann.selfInfo.uid, ann.selfInfo.uid, 1, 10, posts).submit();
        waitFor(() -> posts.done);
        assertEquals(1, posts.value.size());
        assertEquals("my photo", posts.value.get(0).event.content);
    }
}
