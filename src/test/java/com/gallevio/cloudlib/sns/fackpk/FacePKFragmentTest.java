package com.gallevio.cloudlib.sns.fackpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.cmcm.magicam.ExternalStorage;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.FacePKInfo;
import com.gallevio.imagelib.freecrop.CropActivity;
import com.gallevio.snsserver.SnsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.view.ViewGroup;

import com.gallevio.snsserver.FacePkHandlers;
import com.gallevio.snsserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The face PK page: a selfie picked and cropped on the Selfies tab is uploaded, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FacePKFragmentTest {
    @Rule
    public final MainPages pages = new MainPages();
    @Rule(order = 1)
    public final SnsStandIn sns = new SnsStandIn().signedOut();

    /** The server's best share of wins among men. */
    private int topPercent() {
        // GETs face/rank?type=1 and reads percent from the first data entry.
        try (java.io.InputStream in = new java.net.URL(sns.server().getBaseUrl() + "face/rank?type=1").openStream()) {
            return new org.json.JSONObject(new String(SnsServer.readAll(in), "UTF-8")).getJSONArray("data")
                    .getJSONObject(0).getInt("percent");
        } catch (Exception e) {
            // Any failure, whether connection, JSON or an empty data array, becomes an unchecked
            // AssertionError, so the method can run inside a lambda.
            throw new AssertionError(e);
        }
    }

    /** The face PK page of MainActivity, as a user opens it. */
    private FacePKFragment open() {
        return MainPages.show(pages.start(), FacePKFragment.class);
    }

    /** Upload a selfie, from the camera (0) or the gallery (1): the request that the page starts. */
    private static Intent openSource(FacePKView selfies, ShadowActivity main, int which) {
        // Needs the selfie empty view showing. The click opens the source dialog, and the item
        // click picks camera or gallery.
        selfies.findViewById(R.id.cloudlib_facepk_selfie_empty_view).findViewById(R.id.cloudlib_upload_profile_text).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(which), which, which);
        // Takes the started request off the shadow's queue; passing this same intent to
        // receiveResult matches the result to its request.
        return main.getNextStartedActivityForResult().intent;
    }

    @Test
    public void selfieIsUploadedListedAndDeleted() throws Exception {
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        SnsAccounts.signIn(ann);
        FacePKFragment fragment = open();
        FacePKView selfies = fragment.selfiesView;
        // Signed in, so the sign-in prompt view stays gone.
        assertEquals(View.GONE, selfies.findViewById(R.id.cloudlib_facepk_no_login_view).getVisibility());
        Waits.until(() -> selfies.findViewById(R.id.cloudlib_facepk_selfie_empty_view).getVisibility() == View.VISIBLE);

        File picked = new File(AppContext.getContext().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40×20 picture, so the crop's centre square comes out 20 wide.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A Google Drive picture is refused; a picked one goes to the crop screen, whose Done
        // answers its centre square.
        ShadowActivity main = Shadows.shadowOf(fragment.getActivity());
        main.receiveResult(openSource(selfies, main, 1), Activity.RESULT_OK, new Intent().setData(
                android.net.Uri.parse("content://com.google.android.apps.docs.storage/document/1")));
        // The Drive URI only produces a toast and starts no crop screen, so the next started
        // activity taken below belongs to the second pick.
        assertEquals("Files from Google Drive are not supported", ShadowToast.getTextOfLatestToast());
        main.receiveResult(openSource(selfies, main, 1), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent cropping = main.getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropping.getComponent().getClassName());
        // setup drives the crop activity through create, start and resume.
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        cropScreen.findViewById(R.id.gallevio_imagelib_btnheadCrop).performClick();
        Intent crop = Shadows.shadowOf(cropScreen).getResultIntent();
        assertEquals(20, BitmapFactory.decodeFile(crop.getStringExtra("crop_path")).getWidth());
        // The crop screen's own result code and intent are handed back as the answer to the
        // cropping request.
        main.receiveResult(cropping, Shadows.shadowOf(cropScreen).getResultCode(), crop);
        ListView list = (ListView) selfies.findViewById(R.id.faces_listview);
        // The adapter counts footer views, so they are subtracted; the draft is listed right after
        // the crop result.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // isDraft turns false once the server has answered the upload.
        Waits.until(() -> !((FacePKInfo) list.getAdapter().getItem(0)).faceInfo.isDraft);
        FacePKInfo uploaded = (FacePKInfo) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        // A freshly uploaded face shows "0" surpassed.
        assertEquals("0", ((TextView) row.findViewById(R.id.surpass)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.failedtext).getVisibility());

        selfies.deleteRequest(uploaded.faceInfo.pid, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // deleteRequest only asks through a dialog; the positive button confirms it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 0);
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(selfies.hasUserAction());
    }

    @Test
    public void aSelfieTakenWithTheCameraGoesToTheCropScreen() throws Exception {
        SnsAccounts.signIn(SnsAccounts.signUp("ann@example.org"));
        FacePKFragment fragment = open();
        FacePKView selfies = fragment.selfiesView;
        Waits.until(() -> selfies.findViewById(R.id.cloudlib_facepk_selfie_empty_view).getVisibility() == View.VISIBLE);
        ShadowActivity main = Shadows.shadowOf(fragment.getActivity());
        ExternalStorage.likeADevice();
        Intent camera = openSource(selfies, main, 0);
        // From Android 7 on another app can't be handed a file URI: the camera app gets a content
        // URI and writes the picture through it.
        android.net.Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Before the camera source is picked, likeADevice has run; the camera request must give
        // the camera app a content URI through EXTRA_OUTPUT, not a file URI.
        assertEquals("content", output.getScheme());
        try (OutputStream out = fragment.getActivity().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera writes through EXTRA_OUTPUT, so its result carries no data intent.
        main.receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropping = main.getNextStartedActivityForResult().intent;
        // The crop request's data path points at a copy of the 40-wide picture written above.
        assertEquals(40, BitmapFactory.decodeFile(cropping.getData().getPath()).getWidth());
    }

    @Test
    public void challengeVotesForTheTappedFaceAndRankingListsIt() throws Exception {
        ProfileInfo ann = SnsAccounts.signUp("ann@example.org");
        SnsAccounts.signIn(ann);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        long[] faces = new long[3];
        // Three men, each with gender "1" and one face; faces[0] is added first.
        for (int i = 0; i < faces.length; i++) {
            Store.User man = sns.server().store().createUser("m" + i + "@example.org", "pw", "m" + i);
            man.gender = "1";
            faces[i] = FacePkHandlers.addFace(sns.server(), man, png.toByteArray());
        }
        FacePKFragment fragment = open();
        fragment.challengeTab.performClick();
        // Idling runs the work posted by the tab switch before the challenge view is read.
        ShadowLooper.shadowMainLooper().idle();
        FacePkView challenge = fragment.challengeView;
        // Waits until a pair is loaded and both faces have finished loading.
        Waits.until(() -> challenge.pkList != null && !challenge.leftLoading && !challenge.rightLoading);
        View topLike = ((ViewGroup) ((ViewGroup) challenge.findViewById(R.id.top_face_area)).getChildAt(0)).getChildAt(0);
        topLike.performClick();
        assertTrue(challenge.userClicked);

        // One vote gives the voted face 100 percent; the vote is asynchronous, so the test polls
        // the server.
        Waits.until(() -> topPercent() == 100);
        fragment.rankingTab.performClick();
        FaceTopView ranking = fragment.rankingView;
        Waits.until(() -> ranking.rankList != null && ranking.rankList.size() == 3);
        assertEquals(100, ranking.rankList.get(0).facePercent);
        // The top face that was tapped must be faces[0], the first one added, and the other faces
        // stay at 0 percent.
        assertEquals(String.valueOf(faces[0]), ranking.rankList.get(0).faceInfo.pid);
        assertEquals(0, ranking.rankList.get(1).facePercent);
    }
}
