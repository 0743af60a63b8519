/*
 * Loads the sticker catalog through FaceStickerDownloadManager and counts CDN hits, showing that a
 * second load uses the cache. It then downloads stickers and checks the callbacks that
 * FaceStickerEventDispatcher hands to recorder. recorder turns each callback into a string in
 * events; it is added in setUp and removed in tearDown so it never records another test's events.
 * A downloaded sticker is set on a FaceLayer with one built face to check that it shows. A
 * hand-built suite of two organs, one archive missing on the server, must end as failed.
 */
package com.gallevio.imagelib.resources.facesticker;

import static com.gallevio.imagelib.CdnTestSupport.cdn;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.cmcm.magicam.Waits;
import com.gallevio.cdn.CdnServer;
import com.gallevio.imagelib.resources.FaceStickerEventDispatcher;
import com.gallevio.imagelib.resources.facesticker.api.StickerChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer;

/** Face stickers from the server: the catalog (cached), and a tapped sticker downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class StickerDownloadTest {
    private CdnServer cdn;
    private StickerCatalog catalog;
    /**
     * Log read by the waits. Each entry names the callback and either the sticker id or the
     * progress.
     */
    private final List<String> events = new ArrayList<>();
    private final StickerChangeListener recorder = new StickerChangeListener() {
        @Override public void onSwitched(FaceStickerInfo old, FaceStickerInfo now, int id) { events.add("failed " + now.id); }
        @Override public void onPathChanged(FaceStickerInfo old, FaceStickerInfo now, String path) { events.add("ready " + now.id); }
        @Override public void onUnlocked(FaceStickerInfo old, FaceStickerInfo now, int progress) { events.add("progress " + progress); }
        @Override public void onDownloaded(FaceStickerInfo old, FaceStickerInfo now, int state) { events.add("started"); }
    };

    @Before
    public void setUp() throws Exception {
        cdn = cdn();
        cdn.addSampleStickers();
        clearResources();
        FaceStickerEventDispatcher.getInstance().addListener(recorder);
    }

    @After
    public void tearDown() {
        FaceStickerEventDispatcher.getInstance().removeListener(recorder);
    }

    /**
     * observe delivers the catalog asynchronously. The field is cleared first so the wait sees
     * this load's catalog, not an earlier one.
     */
    private StickerCatalog load(FaceStickerDownloadManager<StickerCatalog> manager) throws Exception {
        catalog = null;
        manager.observe().subscribe(c -> catalog = c);
        Waits.until(() -> catalog != null);
        return catalog;
    }

    /**
     * Hits on both list paths are summed, so the count holds whichever of the two the manager
     * requests.
     */
    private static int listHits(CdnServer cdn) {
        return cdn.getHits(CdnServer.STICKER_LIST_PATH) + cdn.getHits(CdnServer.DEBUG_STICKER_LIST_PATH);
    }

    @Test
    public void catalogComesFromServerThenFromItsCache() throws Exception {
        int before = listHits(cdn);
        StickerCatalog first = load(new FaceStickerDownloadManager<>(StickerCatalog.class));
        assertNotNull(first.findSticker("suite", "2001"));
        assertEquals(before + 1, listHits(cdn));

        StickerCatalog second = load(new FaceStickerDownloadManager<>(StickerCatalog.class));
        assertEquals("2002", second.findSticker("suite", "2002").id);
        assertEquals(before + 1, listHits(cdn));   // the cached answer
    }

    @Test
    public void tappedStickerDownloadsWithProgressAndFollowsTheFace() throws Exception {
        FaceStickerDownloadManager<StickerCatalog> manager = new FaceStickerDownloadManager<>(StickerCatalog.class);
        FaceStickerInfo hair = load(manager).findSticker("hair", "2001");
        assertEquals("2001", hair.id);
        assertTrue(hair.needDownload());

        // The download runs in the background. "ready 2001", from onPathChanged, marks its end; by
        // then "started" and "progress 100" must also be logged.
        manager.downloadSticker(hair);
        Waits.until(() -> events.contains("ready 2001"));
        assertTrue(events.toString(), events.contains("started"));
        assertTrue(events.toString(), events.contains("progress 100"));
        assertTrue(hair.isDownloaded());
        assertTrue(FaceStickerFiles.isStickerReady(hair, true));

        // Applied: the sticker sits on the face while its mouth is open (motion type 1).
        FaceLayer layer = new FaceLayer() {
            // Returns a 2x2 bitmap only when the real load finds the frame. The check still needs
            // the downloaded files, but the bitmap stays tiny.
            @Override
            public android.graphics.Bitmap loadBitMapFromSdcard(int stickerId, String folderName, int frame) {
                return super.loadBitMapFromSdcard(stickerId, folderName, frame) != null
                        ? android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888) : null;
            }
        };
        assertTrue(layer.setSticker(2001));
        FaceLayer.DetectedFace face = layer.new DetectedFace();
        face.faceRect = new RectF(0, 0, 100, 100);
        // The layer gets a full array of 106 key points, all placed at one spot inside the face
        // rectangle.
        face.keyPointArray = new PointF[106];
        for (int i = 0; i < 106; i++) {
            face.keyPointArray[i] = new PointF(50, 60);
        }
        face.isMouthOpened = true;
        List<FaceLayer.DetectedFace> faces = new ArrayList<>();
        faces.add(face);
        // The open mouth meets the motion condition above, so exactly one sprite is expected to be
        // visible.
        layer.updateTexture(faces, false);
        assertEquals(1, layer.getVisibleSprites().size());
    }

    /** A sticker of two organs whose first archive fails ends as failed, not as downloaded. */
    @Test
    public void aStickerWithAFailedOrganArchiveIsNotDownloaded() throws Exception {
        FaceStickerDownloadManager<StickerCatalog> manager = new FaceStickerDownloadManager<>(StickerCatalog.class);
        String files = cdn.getBaseUrl() + "/files/sticker/2001/";
        FaceStickerInfo suite = new FaceStickerInfo();
        suite.id = suite.packageName = "2001";
        suite.organName = "suite";
        suite.logoUrl = files + "suite.png";
        suite.organList = new ArrayList<>();
        for (String organName : new String[] {"eyes", "hair"}) {   // the server has no eyes.zip
            FaceStickerInfo organ = new FaceStickerInfo();
            organ.id = organ.packageName = "2001";
            organ.organName = organName;
            organ.archivesUrl = files + organName + ".zip";
            suite.organList.add(organ);
        }
        // Each organ's archive is fetched. Because eyes.zip fails, onSwitched should log "failed
        // 2001" and the suite should stay not downloaded.
        manager.downloadArchive(suite);
        // The wait accepts either outcome, so an unexpected "ready" fails the assertion below
        // instead of timing out.
        Waits.until(() -> events.contains("failed 2001") || events.contains("ready 2001"));
        assertTrue(events.toString(), events.contains("failed 2001"));
        assertFalse(suite.isDownloaded());
        Waits.until(() -> manager.pendingUrls.isEmpty());   // the logos too
    }

    @Test
    public void lockedStickerIsListedLocked() throws Exception {
        FaceStickerInfo locked = load(new FaceStickerDownloadManager<>(StickerCatalog.class)).findSticker("suite", "2002");
        assertTrue(locked.isLocked());
        assertFalse(load(new FaceStickerDownloadManager<>(StickerCatalog.class)).findSticker("suite", "2001").isLocked());
    }
}
