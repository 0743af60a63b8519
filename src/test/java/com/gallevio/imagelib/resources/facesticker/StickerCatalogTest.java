/*
 * Checks how the sticker catalog is built. Bundled stickers are copied from assets by
 * StickerAssetCopier, and an interrupted copy is completed on the next run. StickerCatalog is
 * filled from the server's list JSON, fetched over HTTP from the test CDN. FaceStickerInfo parsing
 * keeps the lock state, and DiySuiteList is filled from the server or, given null, from its
 * bundled file. Each test starts with sample stickers on the CDN and resources cleared. The copy
 * flag in AppPreferences is the only sign that a copy finished, so the tests reset it and poll it.
 */
package com.gallevio.imagelib.resources.facesticker;

import static com.gallevio.imagelib.CdnTestSupport.cdn;
import static com.gallevio.imagelib.CdnTestSupport.clearResources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.AppPreferences;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.cdn.CdnServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.face.FaceBean;
import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;

/** The sticker catalog from the server's list, the bundled stickers and the DIY suites. */
@RunWith(RobolectricTestRunner.class)
public class StickerCatalogTest {
    private CdnServer cdn;

    @Before
    public void setUp() throws Exception {
        cdn = cdn();
        cdn.addSampleStickers();
        clearResources();
    }

    /**
     * Fetches url and parses the whole body, read as UTF-8, as one JSON object. try-with-resources
     * closes the stream even when parsing throws.
     */
    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(StreamUtils.readStream(in, "UTF-8"));
        }
    }

    @Test
    public void bundledStickersAreCopiedOnFirstStart() throws Exception {
        // Clearing the flag makes startStickerCopy copy again. The copier sets the flag back to
        // true when it is done, and that is what the wait watches for.
        AppPreferences.getInstance().putBoolean("key_copy_assets_sticker", false);
        StickerAssetCopier.getInstance().startStickerCopy();
        Waits.until(() -> AppPreferences.getInstance().getBoolean("key_copy_assets_sticker", false));
        assertTrue(FaceStickerFiles.hasLayout("1001"));
        FaceStickerInfo hair = new FaceStickerInfo();
        hair.id = "1001";
        hair.packageName = "1001";
        hair.organName = "hair";
        // Only id, packageName and organName are set, enough to find the sticker's items on disk;
        // one hair item is expected.
        List<FaceBean.Item> items = FaceStickerFiles.loadFaceBeanItems(hair);
        assertEquals(1, items.size());
        assertEquals("hair", items.get(0).folderName);
        // The frame folders (hair/0.png) are not checked here: Robolectric's AssetManager.list
        // names nested files ("hair/0.png") among a folder's children, which a device does not.
        assertEquals(StreamUtils.readAsset(AppContext.getContext(), "faceSticker/1001/layout"),
                StreamUtils.readString(new File(FaceStickerFiles.getStickerDir("1001"), "layout"), "UTF-8"));
        // The saved last index should be 0 after this copy. The default of -1 would show that it
        // was never written.
        assertEquals(0, AppPreferences.getInstance().getInt("key_last_copy_assets_sticker_index", -1));

        // A copy cut off inside the folder is completed on the next start.
        new File(FaceStickerFiles.getStickerDir("1001"), "layout").delete();
        AppPreferences.getInstance().putBoolean("key_copy_assets_sticker", false);
        StickerAssetCopier.getInstance().startStickerCopy();
        Waits.until(() -> AppPreferences.getInstance().getBoolean("key_copy_assets_sticker", false));
        // The deleted layout file is back. So a sticker folder that is already present is still
        // checked file by file, not skipped.
        assertTrue(FaceStickerFiles.hasLayout("1001"));
    }

    @Test
    public void catalogHasATabPerOrganWithServerAndBundledStickers() throws Exception {
        StickerCatalog catalog = new StickerCatalog();
        // The three lists start empty. Whatever the catalog then holds comes from the JSON parsed
        // below or from the catalog itself, such as the bundled 1001.
        catalog.setStickerList(1, new ArrayList<FaceStickerInfo>());
        catalog.setStickerList(2, new ArrayList<FaceStickerInfo>());
        catalog.setStickerList(3, new ArrayList<FaceStickerInfo>());
        catalog.populateFromJson(get(FaceStickerFiles.cameraStickerUrl), 1);

        for (String organ : FaceOrgan.sCategories) {
            // The organ name is the assertion message, so a failure names the missing tab.
            assertNotNull(organ, catalog.get(organ));
            assertEquals("0", catalog.get(organ).get(0).id);   // each tab starts with "no sticker"
        }
        List<String> suites = new ArrayList<>();
        for (FaceStickerInfo s : catalog.get("suite")) {
            suites.add(s.id);
        }
        // containsAll ignores order and extra entries; the list text is the failure message.
        assertTrue(suites.toString(), suites.containsAll(java.util.Arrays.asList("2001", "2002", "1001")));

        FaceStickerInfo remote = catalog.findSticker("suite", "2001");
        assertTrue(remote.needDownload());
        assertFalse(remote.isLocked());
        // A server sticker starts out needing download and unlocked, with its layout archive under
        // the CDN folder for its id.
        assertTrue(remote.layoutUrl.endsWith("/files/sticker/2001/layout.zip"));
        // The organ parts of each suite go to their organ's tab.
        assertEquals("2001", catalog.findSticker("hair", "2001").id);
        assertEquals("1001", catalog.findSticker("hair", "1001").id);
        // 1001 comes from the bundled assets, so it is native, while 2001 comes from the server
        // list.
        assertTrue(catalog.findSticker("hair", "1001").isNative());
    }

    @Test
    public void suiteWithoutArchivePathKeepsTheCatalog() throws Exception {
        JSONObject list = get(FaceStickerFiles.cameraStickerUrl);
        // The first package is copied through its JSON text, so the edits below leave the original
        // entry unchanged. The copy gets a new identifier, loses its path and is appended to
        // packages.
        JSONObject suite = new JSONObject(list.getJSONObject("data").getJSONArray("packages").getJSONObject(0).toString());
        suite.put("identifier", "2009");
        suite.remove("path");
        list.getJSONObject("data").getJSONArray("packages").put(suite);
        StickerCatalog catalog = new StickerCatalog();
        catalog.setStickerList(1, new ArrayList<FaceStickerInfo>());
        catalog.setStickerList(2, new ArrayList<FaceStickerInfo>());
        catalog.setStickerList(3, new ArrayList<FaceStickerInfo>());
        catalog.populateFromJson(list, 1);

        String organ = suite.getJSONArray("organs").getString(0);
        // The suite without a path still lands in its first organ's tab, and the rest of the
        // catalog, such as bundled 1001, is still built.
        assertEquals("2009", catalog.findSticker(organ, "2009").id);
        assertEquals("1001", catalog.findSticker("hair", "1001").id);
    }

    @Test
    public void lockedStickersStayLocked() throws Exception {
        JSONObject list = get(FaceStickerFiles.cameraStickerUrl);
        JSONObject locked = list.getJSONObject("data").getJSONArray("packages").getJSONObject(1);
        FaceStickerInfo info = FaceStickerInfo.parseJsonForFaceSticker(locked, null, false);
        assertEquals("2002", info.id);
        assertTrue(info.isLocked());
        assertEquals(2, info.lockState);
        // Parsing it again into the same object keeps it locked.
        locked.put("unlockType", 0);
        // Passing info as the second argument parses into that existing object. With unlockType
        // now 0 it still reports locked, so a later parse does not undo an earlier lock.
        assertTrue(FaceStickerInfo.parseJsonForFaceSticker(locked, info, false).isLocked());
    }

    @Test
    public void diySuitesComeFromTheServerOrTheBundledFile() throws Exception {
        DiySuiteList suites = new DiySuiteList();
        // The CDN's base URL comes from the cdn.url system property.
        suites.populateFromJson(get(System.getProperty("cdn.url") + "/diy_suites.json"), 0);
        assertEquals(2, suites.size());
        // Each suite maps organ names to Integer sticker ids.
        assertEquals(Integer.valueOf(2001), suites.get(0).get("hair"));
        assertEquals(Integer.valueOf(0), suites.get(1).get("eyes"));

        DiySuiteList bundled = new DiySuiteList();
        // Given null instead of server JSON, the list reads its bundled file, which holds one
        // suite with hair 1001.
        bundled.populateFromJson(null, 0);
        assertEquals(1, bundled.size());
        assertEquals(Integer.valueOf(1001), bundled.get(0).get("hair"));
        assertTrue(new File(AppContext.getContext().getFilesDir(), ".").exists());
    }
}
