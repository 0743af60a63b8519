package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elderix.sdk.e.validation.CacheValidator;
import com.elderix.sdk.model.AdListResponse;
import com.elderix.sdk.model.Campaign;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetPrefetchTest {
    /**
     * The DownloadQueue thread writes to this thread-safe queue and the test thread polls it, each
     * poll waiting at most 10 s; a poll that times out returns null and fails the assertEquals.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * Builds a download for the campaign's IMAGE1 asset; a non-null md5 replaces the served
     * checksum so a mismatch can be forced.
     */
    private CachedResource task(Campaign c, String md5) {
        Asset image = c.getAsset(AssetKey.IMAGE1);
        CachedResource r = new CachedResource();
        r.setUrl(image.getUrl());
        r.setSize(image.getFileSize());
        r.setMd5(md5 != null ? md5 : image.getMd5());
        r.setProfileId(c.getId());
        // A folder of the test's own: an SDK an earlier test started may still prefetch into its file storage.
        r.setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), image.getFileName()).getPath());
        // Each callback writes one line: "ok <campaign id> <bytes>" or "failed <reason text>".
        r.setListener(new DownloadListener() {
            @Override
            public boolean onStart(CachedResource resource) {
                return true;
            }

            @Override
            public void onCompleted(CachedResource resource, long bytes) {
                results.add("ok " + resource.getProfileId() + " " + bytes);
            }

            @Override
            public void onFailed(CachedResource resource, int reason, long bytes) {
                results.add("failed " + DownloadQueue.describeError(reason));
            }
        });
        return r;
    }

    /**
     * Reads the whole /adlist body in one piece (the "\\A" delimiter matches only at the input's
     * start) and returns item i.
     */
    private Campaign campaign(int i) throws Exception {
        String base = StandInServer.base();
        java.net.URLConnection conn = new java.net.URL(base + "/adlist").openConnection();
        java.util.Scanner s = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return AdListResponse.fromJson(new org.json.JSONObject(s.next())).getItems().get(i);
    }

    @Test
    public void campaignAssetsAreDownloadedAndPassTheCheck() throws Exception {
        // With a limit of 1 << 20 (1,048,576) the image fits; the second test shows that a limit
        // of 10 fails with "no space".
        DownloadQueue queue = new DownloadQueue(RuntimeEnvironment.getApplication(), 1 << 20, 100);
        Campaign c = campaign(0);
        CachedResource r = task(c, null);
        queue.enqueue(r);

        String result = results.poll(10, TimeUnit.SECONDS);
        // The byte count reported on completion must equal the asset's served file size.
        assertEquals("ok " + c.getId() + " " + c.getAsset(AssetKey.IMAGE1).getFileSize(), result);
        assertTrue(new File(r.getPath()).isFile());
        assertTrue(new CacheValidator().isValid(r));
    }

    @Test
    public void assetWithAWrongChecksumOrTooBigIsRefused() throws Exception {
        DownloadQueue queue = new DownloadQueue(RuntimeEnvironment.getApplication(), 1 << 20, 100);
        // The forced checksum cannot match, so the queue reports a mismatch, deletes the partial
        // file, and the validator rejects the resource.
        CachedResource bad = task(campaign(1), "0123456789abcdef0123456789abcdef");
        queue.enqueue(bad);
        assertEquals("failed checksum mismatch", results.poll(10, TimeUnit.SECONDS));
        assertFalse(new File(bad.getPath()).exists());
        assertFalse(new CacheValidator().isValid(bad));

        // Same asset, correct checksum, but a 10-byte limit: the failure is now lack of space, not
        // the checksum.
        DownloadQueue tiny = new DownloadQueue(RuntimeEnvironment.getApplication(), 10, 100);
        tiny.enqueue(task(campaign(1), null));
        assertEquals("failed no space", results.poll(10, TimeUnit.SECONDS));
    }
}
