/*
 * Calls FaceApi directly, with no page, against its own SnsServer, and collects every answer
 * broadcast on four local actions into heard. setUp registers the receiver and signs ann in;
 * tearDown unregisters, signs out and stops the server. draft puts a draft FaceInfo into
 * FaceInfoCache, with or without a local file, and the two tests cover a successful and a failed
 * upload.
 */
package com.gallevio.cloudlib.sns.fackpk.core;

import static com.gallevio.cloudlib.sns.SnsAccounts.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.data.FaceInfo;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.data.list.FacePKRankList;
import com.gallevio.snsserver.FacePkHandlers;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The selfie calls answer as broadcasts: upload with progress, my works, delete, and a failed upload kept for retry. */
@RunWith(RobolectricTestRunner.class)
public class FaceApiTest {
    private SnsServer server;
    private Context context;
    /**
     * Intents in the order they arrived; cleared once so a later check sees only fresh answers.
     */
    private final List<Intent> heard = new ArrayList<Intent>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            heard.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        context = AppContext.getContext();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"facepk_action_upload_selfie", "facepk_action_upload_selfie_progress",
                "facepk_action_my_work_list", "facepk_action_delete_selfie"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        ProfileInfo ann = signUp("ann@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(ann);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        ProfileManager.getInstance(context).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /**
     * Scans from the end, so it returns the newest intent for the action, or null if none was
     * heard.
     */
    private Intent last(String action) {
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (action.equals(heard.get(i).getAction())) {
                return heard.get(i);
            }
        }
        return null;
    }

    /**
     * localUrl is always set, but the file is written only when withFile is true; serial-2 is
     * therefore uploaded from a path with no file written.
     */
    private FaceInfo draft(String serialId, boolean withFile) throws Exception {
        FaceInfo face = new FaceInfo();
        face.isDraft = true;
        face.serialId = serialId;
        File file = new File(context.getCacheDir(), serialId + ".jpg");
        if (withFile) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 40000 zero bytes stand in for the picture.
                out.write(new byte[40000]);
            }
        }
        face.localUrl = file.getPath();
        // The failed-upload test later finds this same object again in the cache by its serial id.
        FaceInfoCache.getInstance().addFace(face);
        return face;
    }

    @Test
    public void uploadedSelfieComesBackWithItsDraftIdAndIsListedThenDeleted() throws Exception {
        FaceInfo face = draft("serial-1", true);
        FaceApi.uploadSelfie(face).send(null);
        Waits.until(() -> last("facepk_action_upload_selfie") != null);

        Intent done = last("facepk_action_upload_selfie");
        // 0 means success; the default of -1 tells a missing extra apart from a failure code.
        assertEquals(0, done.getIntExtra("return_code", -1));
        FacePKInfo info = (FacePKInfo) done.getSerializableExtra("facepk_action_upload_selfie");
        assertEquals("serial-1", info.faceInfo.serialId);
        assertEquals(face.localUrl, done.getStringExtra("facepk_action_upload_selfie_local_url"));
        // The progress is set on the very FaceInfo object passed in and ends at 100.
        assertEquals(100, face.uploadProgress);
        assertTrue(last("facepk_action_upload_selfie_progress") != null);

        FaceApi.requestMyWorks(1, 20).send(null);
        // A cached first page (another test's) may be heard first: the server's answer follows it.
        Waits.until(() -> last("facepk_action_my_work_list") != null
                && ((FacePKRankList) last("facepk_action_my_work_list").getSerializableExtra("facepk_action_my_work_list")).size() == 1);
        FacePKRankList mine = (FacePKRankList) last("facepk_action_my_work_list").getSerializableExtra("facepk_action_my_work_list");
        assertEquals(1, mine.size());
        assertEquals(info.faceInfo.pid, mine.get(0).faceInfo.pid);

        FaceApi.deleteSelfie(info.faceInfo.pid).send(null);
        Waits.until(() -> last("facepk_action_delete_selfie") != null);
        assertEquals(0, last("facepk_action_delete_selfie").getIntExtra("return_code", -1));
        // Clearing here means the list checked next was heard after the delete.
        heard.clear();
        FaceApi.requestMyWorks(1, 20).forceRefresh().send(null);
        Waits.until(() -> last("facepk_action_my_work_list") != null);
        assertTrue(((FacePKRankList) last("facepk_action_my_work_list").getSerializableExtra("facepk_action_my_work_list")).isEmpty());
    }

    @Test
    public void failedUploadMarksTheDraftAndDeletingAnothersSelfieFails() throws Exception {
        FaceInfo face = draft("serial-2", false);
        FaceApi.uploadSelfie(face).send(null);
        Waits.until(() -> last("facepk_action_upload_selfie") != null);
        // With no file behind the draft, the upload answers 1024, marks the draft as failed and
        // leaves it in the cache.
        assertEquals(1024, last("facepk_action_upload_selfie").getIntExtra("return_code", -1));
        assertTrue(face.uploadFailed);
        assertEquals(face, FaceInfoCache.getInstance().removeBySerialId("serial-2"));

        // Bob's face is added straight to the server's store, so it belongs to someone other than
        // the signed-in ann.
        long bobsFace = FacePkHandlers.addFace(server, server.store().createUser("bob@example.org", "pw", "bob"),
                new byte[] {1, 2, 3});
        FaceApi.deleteSelfie(String.valueOf(bobsFace)).send(null);
        Waits.until(() -> last("facepk_action_delete_selfie") != null);
        // Deleting another user's face also answers 1024.
        assertEquals(1024, last("facepk_action_delete_selfie").getIntExtra("return_code", -1));

        ProfileManager.getInstance(context).saveProfileInfo(null);
        // Once signed out, requestMyWorks returns null instead of a request.
        assertNull(FaceApi.requestMyWorks(1, 20));
    }
}
