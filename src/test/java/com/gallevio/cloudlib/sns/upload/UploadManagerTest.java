package com.gallevio.cloudlib.sns.upload;

import static com.gallevio.cloudlib.sns.SnsAccounts.signInAmy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.feed.FeedListFragment;
import com.gallevio.snsserver.ActivityHandlers;
import com.gallevio.snsserver.SnsServer;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** A photo post's upload shows as a row in the feed; a failed one is retried from its row and the post shows in the feed. */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    @Test
    public void failedUploadIsRetriedFromItsFeedRowAndPosted() throws Exception {
        MainActivity activity = pages.start();
        signInAmy(sns.server());
        FeedListFragment feed = MainPages.show(activity, FeedListFragment.class);

        // Nothing in the app makes a post yet: the test hands the task over. Its picture is not
        // there yet, so the upload fails and stays listed, with retry on its feed row.
        File picture = new File(activity.getCacheDir(), "post.jpg");
        picture.delete();
        UploadTask task = new UploadTask(picture.getPath(), "my photo");
        UploadManager.startUpload(activity, task);
        Waits.until(() -> task.status == UploadTask.STATUS_FAILED);
        assertTrue(UploadManager.getInstance().getTasks().contains(task));
        UploadProgressStatusView row = (UploadProgressStatusView) feed.getView().findViewWithTag(task.id);
        View retry = row.findViewById(row.getRefreshId());
        assertEquals(View.VISIBLE, retry.getVisibility());

        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        retry.performClick();
        Waits.until(() -> task.completed);
        assertTrue(UploadManager.getInstance().getTasks().isEmpty());
        // At 100 the row goes and the feed is refreshed: the post is on top.
        Waits.until(() -> feed.getPost(0) != null && "my photo".equals(feed.getPost(0).event.content));
        assertEquals(null, feed.getView().findViewWithTag(task.id));
    }

    @Test
    public void aContestsUploadIsEnteredInTheContest() throws Exception {
        ActivityHandlers.addActivity(sns.server(), 9, 6, "Contest", sns.server().getBaseUrl() + "c.html", "b", 7200);
        MainActivity activity = pages.start();
        signInAmy(sns.server());
        File picture = new File(activity.getCacheDir(), "entry.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UploadTask task = new UploadTask(picture.getPath(), "my entry");
        task.contestId = 9;
        UploadManager.startUpload(activity, task);
        Waits.until(() -> task.completed);
        try (InputStream in = new URL(sns.server().getBaseUrl() + "activity/posts?activity_id=9").openStream()) {
            assertEquals(1, new JSONObject(new String(SnsServer.readAll(in), "UTF-8")).getJSONObject("data")
                    .getJSONArray("posts").length());
        }
    }
}
