package com.gallevio.imagelib.camera;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.Waits;
import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.CameraMode;
import com.gallevio.imagelib.common.CameraPreferences;
import com.gallevio.imagelib.view.MultiToggleImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The camera page of MainActivity on Robolectric's camera, with the stand-in render thread. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreivewFragmentTest {

    @Rule
    public final MainPages pages = new MainPages();

    private MainActivity activity;
    private CameraPreivewFragment fragment;

    /** Mounted storage and Robolectric's back camera, in photo mode, each capture saved at once (auto-save). */
    static void backCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraSettings2.facingIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
        CameraSettings2.captureMode = CameraMode.SMART_MODE;
        CameraPreferences.getInstance().putBoolean("pref_camera_auto_save_key", true);
        CameraSettings2.selectedIndex = 0;   // no sticker chosen yet
    }

    @Before
    public void setUp() throws Exception {
        com.cmcm.magicam.ExternalStorage.likeADevice();
        backCamera();
        com.gallevio.imagelib.CdnTestSupport.cdn().addSampleStickers();   // the sticker list and DIY suites of this page
        com.gallevio.imagelib.CdnTestSupport.cdn().addSampleFilterGroup(false);   // a cloud filter group
        org.robolectric.shadows.ShadowSystemProperties.override("debug.filter.light", "true");   // the beauty panel's lighten tab
        activity = pages.start();
        fragment = MainPages.show(activity, CameraPreivewFragment.class);
        assertTrue(CameraManager.getInstance().isOpen());
    }

    @org.junit.After
    public void noFace() {
        com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileApiBridge.FACESDK_INSTANCE.trackerclear();
    }

    /** Hands the face-landmark stand-in one face (key point 46 at (200, 180) of the preview) and sends a preview frame. */
    private void handInFace() {
        com.sun.jna.Native.load("native-lib", jp.co.cyberagent.android.gpuimage.face.FaceTrackingTest.StandIn.class)
                .standin_set_faces(jp.co.cyberagent.android.gpuimage.face.FaceTrackingTest.oneFace(0), 1);
        Camera camera = org.robolectric.util.ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        shadowOf(camera).invokePreviewCallback(new byte[CameraManager.getInstance().getPreviewWidth() * CameraManager.getInstance().getPreviewHeight()]);
    }

    /** The sticker list (downloadManager) or the DIY list (diySuiteLoader) not loaded yet, as on a first start (the manager outlives a test). */
    private void forgetList(String loader) {
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(fragment.stickerController, loader), "cache", null);
    }

    private void tapShutter() {
        tapShutter(activity);
    }

    static void tapShutter(MainActivity activity) {
        View shutter = activity.findViewById(R.id.capture_button);
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(600);   // the press animation ends in the shutter's click
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The saved file as the app hands it to another app: a content URI of its FileProvider. */
    private android.net.Uri sharedUri(String path) {
        return android.support.v4.content.FileProvider.getUriForFile(activity, "com.cmcm.magicam.fileprovider", new File(path));
    }

    /** A tap on the shutter takes a photo: the frame is saved as a picture file and shown on the result panel. */
    @Test
    public void shutterTakesPhotoShownOnResultPanel() throws Exception {
        tapShutter();
        for (int i = 0; i < 100 && !fragment.sharePanel.isPanelVisible(); i++) {
            Thread.sleep(20);   // the render thread draws the frame, a worker saves it
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fragment.sharePanel.isPanelVisible());
        assertNotNull(fragment.sharePanel.getPreViewBitmap());
        assertTrue(new File(fragment.lastSavedPath).isFile());
        assertFalse(fragment.isCaptureBusy());

        fragment.sharePanel.findViewById(R.id.iv_share).performClick();   // share, then the last target: the system's chooser
        com.gallevio.baselib.hlistview.HListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.hlv_share);
        targets.getItemView(targets.getCount() - 1).performClick();
        android.content.Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(sharedUri(fragment.lastSavedPath), send.getParcelableExtra(android.content.Intent.EXTRA_STREAM));
    }

    /** Share from the result panel to Facebook: the saved photo is sent to the Facebook app (its share dialog). */
    @Test
    public void resultPanelSharesThePhotoToFacebook() throws Exception {
        android.content.ComponentName facebook = new android.content.ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        android.content.IntentFilter send = new android.content.IntentFilter(android.content.Intent.ACTION_SEND, "image/*");
        send.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, send);
        tapShutter();
        Waits.until(() -> fragment.sharePanel.isPanelVisible() && fragment.lastSavedPath != null);
        fragment.sharePanel.findViewById(R.id.iv_share).performClick();
        com.gallevio.baselib.hlistview.HListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.hlv_share);
        targets.getItemView(0).performClick();   // Facebook, first of the installed targets
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, started.getAction());
        assertEquals("com.facebook.katana", started.getPackage());
        assertEquals(android.net.Uri.fromFile(new File(fragment.lastSavedPath)), started.getParcelableExtra(android.content.Intent.EXTRA_STREAM));
    }

    /**
     * Auto-save off: a photo shows on the result panel unsaved, its Save saves it, and so for a
     * video; Edit goes back to the camera with the text panel open.
     */
    @Test
    public void withAutoSaveOffTheResultPanelsSaveSavesTheCapture() throws Exception {
        CameraPreferences.getInstance().putBoolean("pref_camera_auto_save_key", false);
        tapShutter();
        Waits.until(() -> fragment.sharePanel.isPanelVisible() && !fragment.isCaptureBusy());
        assertEquals(null, fragment.lastSavedPath);
        fragment.sharePanel.findViewById(R.id.iv_download).performClick();
        Waits.until(() -> fragment.lastSavedPath != null);
        assertTrue(new File(fragment.lastSavedPath).getName().startsWith("IMG_"));

        activity.onBackPressed();
        fragment.onValueChanged("pref_camera_mode_key", 1);
        fragment.startCapture();
        idleFor(1500);
        fragment.resetCapture();
        assertEquals(null, fragment.lastSavedPath);
        fragment.sharePanel.findViewById(R.id.iv_download).performClick();
        assertTrue(new File(fragment.lastSavedPath).getName().startsWith("VID_"));
        assertTrue(new File(fragment.lastSavedPath).isFile());

        fragment.sharePanel.findViewById(R.id.iv_edit_text).performClick();
        assertFalse(fragment.sharePanel.isPanelVisible());
        assertTrue(fragment.textStickerView.isPanelVisible());
    }

    /** Self-timer 3 s from the toolbar menu: the countdown shows, then the picture is taken. */
    @Test
    public void selfTimerCountsDownThenCaptures() throws Exception {
        activity.findViewById(R.id.camera_menu_button).performClick();
        TextView timer = fragment.menuPopup.getContentView().findViewById(R.id.toolbar_menu_timer);
        timer.performClick();
        assertEquals(activity.getString(R.string.camera_timer_3s), timer.getText().toString());

        tapShutter();
        assertEquals(View.VISIBLE, fragment.countdownText.getVisibility());
        assertEquals("3", fragment.countdownText.getText().toString());
        assertFalse(fragment.sharePanel.isPanelVisible());
        idleFor(3000);
        assertEquals(View.GONE, fragment.countdownText.getVisibility());
        for (int i = 0; i < 100 && !fragment.sharePanel.isPanelVisible(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the picture was taken", fragment.sharePanel.isPanelVisible());
    }

    /** Video mode: a press shorter than the minimum is refused, with no result; a longer one leaves the file. */
    @Test
    public void recordsVideoAndRefusesTooShortPress() {
        fragment.onValueChanged("pref_camera_mode_key", 1);
        assertTrue(CameraSettings2.isVideoMode());

        fragment.startCapture();
        assertTrue(fragment.recording);
        assertEquals(View.VISIBLE, fragment.captureRing.getVisibility());
        File first = new File(lastVideo());
        fragment.resetCapture();
        assertFalse(fragment.recording);
        assertFalse("too short: thrown away", first.exists());
        assertFalse(fragment.sharePanel.isPanelVisible());
        assertEquals(null, fragment.lastSavedPath);

        fragment.startCapture();
        File second = new File(lastVideo());
        idleFor(1500);
        fragment.resetCapture();
        assertTrue(second.isFile());
        assertTrue(fragment.sharePanel.isPanelVisible());
    }

    /** Video mode: a long press records until the shutter is let go; after a video the shutter records again. */
    @Test
    public void shutterRecordsAgainAfterAVideo() {
        fragment.onValueChanged("pref_camera_mode_key", 1);
        View shutter = activity.findViewById(R.id.capture_button);
        for (int take = 1; take <= 2; take++) {
            long t = SystemClock.uptimeMillis();
            shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            idleFor(1600);   // held: recording from the long press (500 ms) on
            assertTrue("take " + take, fragment.recording);
            shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 10, 0));
            idleFor(1100);   // let go: the recording ends
            assertFalse(fragment.recording);
            activity.onBackPressed();   // the result panel closes
        }
    }

    private static String lastVideo() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().startsWith("VID_") && (newest == null || f.lastModified() >= newest.lastModified()))
                    newest = f;
        return newest == null ? "" : newest.getPath();
    }

    /**
     * Face tracking is on from the start: a face handed to the tracker after frames without one is
     * found upright and shows where it is on the screen (preview pixels scaled to the view's), the
     * face sticker sits on it and a tap there selects a part; with none, no face.
     */
    @Test
    public void handedInFaceIsTrackedWithItsStickerAndATapSelectsIt() throws Exception {
        File layout = new File(jp.co.cyberagent.android.gpuimage.face.FaceLayer.getStickerDir(3001), "layout");
        layout.getParentFile().mkdirs();
        com.gallevio.baselib.io.StreamUtils.writeString("[{\"folderName\":\"hair\",\"frameCount\":1,\"alignPoint\":46}]", layout, "UTF-8");
        jp.co.cyberagent.android.gpuimage.face.FaceTrackingTest.StandIn tracker =
                com.sun.jna.Native.load("native-lib", jp.co.cyberagent.android.gpuimage.face.FaceTrackingTest.StandIn.class);
        CameraRenderThread render = fragment.cameraView.getRender();
        float x = 200f * fragment.cameraView.getWidth() / CameraManager.getInstance().getPreviewWidth();
        float y = 180f * fragment.cameraView.getHeight() / CameraManager.getInstance().getPreviewHeight();   // from the bottom
        handInFace();
        for (int round = 0; round < 3; round++) {   // gone, then back: the tracker turns through the orientations while it finds none
            tracker.standin_set_faces(null, 0);
            Waits.until(() -> render.faceLayer.getCurrentFaceList().isEmpty());
            Thread.sleep(50);
            tracker.standin_set_faces(jp.co.cyberagent.android.gpuimage.face.FaceTrackingTest.oneFace(0), 1);
            Waits.until(() -> render.faceLayer.getCurrentFaceList().size() == 1);
            android.graphics.PointF point = render.faceLayer.getCurrentFaceList().get(0).keyPointArray[46];
            assertEquals(x, point.x, 0.5f);
            assertEquals(y, point.y, 0.5f);
        }
        fragment.faceRenderer.applySticker(3001, "hair", fragment.filterListView);
        Waits.until(() -> render.faceLayer.getVisibleSprites().size() == 1);

        long t = SystemClock.uptimeMillis();
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fragment.cameraView.getHeight() - y, 0));
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, fragment.cameraView.getHeight() - y, 0));
        Waits.until(() -> !render.faceLayer.getCurrentFaceList().isEmpty() && render.faceLayer.getCurrentFaceList().get(0).frameRectList != null);
        shadowOf(Looper.getMainLooper()).idle();   // the page hears which part was chosen
        java.util.concurrent.CountDownLatch sent = new java.util.concurrent.CountDownLatch(1);
        render.getHandler().post(sent::countDown);
        assertTrue(sent.await(5, java.util.concurrent.TimeUnit.SECONDS));   // and the render thread took what the page sent back
        assertEquals("the nose stays chosen", "nose", org.robolectric.util.ReflectionHelpers.getField(fragment.faceFrameView, "selectedPart"));

        tracker.standin_set_faces(null, 0);
        Waits.until(() -> render.faceLayer.getCurrentFaceList().isEmpty() && render.faceLayer.getVisibleSprites().isEmpty());
    }

    /** Flash modes go to the camera; the aspect ratio menu switches full, 4:3 and square. */
    @Test
    public void flashAndAspectRatio() throws Exception {
        MultiToggleImageButton flash = activity.findViewById(R.id.camera_flash_selector);
        flash.performClick();
        assertEquals(flash.getIndex(), CameraPreferences.getInstance().findValueIndex("pref_camera_flashmode_key"));
        assertEquals(CameraSettings2.autoModeType, fragment.flashMode);

        activity.findViewById(R.id.camera_menu_button).performClick();
        while (!"square".equals(fragment.ratioSelector.getValue()))
            fragment.ratioSelector.performClick();
        assertEquals(3, fragment.previewRatioMode);
        assertEquals(View.VISIBLE, fragment.squareMask.getVisibility());
        while (!"full".equals(fragment.ratioSelector.getValue()))
            fragment.ratioSelector.performClick();
        assertEquals(1, fragment.previewRatioMode);
        assertEquals(16f / 9f, CameraManager.getInstance().getAspectRatio(), 0.001f);
        for (int i = 0; i < 50; i++) {   // the camera is closed on the camera thread, then reopened here
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("camera reopened at the new ratio", CameraManager.getInstance().isOpen());
        assertEquals(View.GONE, fragment.squareMask.getVisibility());
    }

    /** Auto-save in the toolbar menu: a tap on the switch turns the setting over once its slide ends. */
    @Test
    public void autoSaveSwitchTurnsTheSettingOver() {
        boolean before = CameraPreferences.getInstance().getBoolean("pref_camera_auto_save_key", false);
        activity.findViewById(R.id.camera_menu_button).performClick();
        View autoSave = fragment.menuPopup.getContentView().findViewById(R.id.sw_auto_save);
        long t = SystemClock.uptimeMillis();
        autoSave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        autoSave.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++)
            autoSave.draw(canvas);   // the thumb slides a step a frame
        assertEquals(!before, CameraPreferences.getInstance().getBoolean("pref_camera_auto_save_key", false));
    }

    /** A tap on the preview focuses there: the focus frame shows at the tap, then goes. */
    @Test
    public void tapFocusesThere() {
        long t = SystemClock.uptimeMillis();
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 160, 0));
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 122, 161, 0));
        assertEquals(View.VISIBLE, fragment.focusIndicator.getVisibility());
        assertTrue(fragment.cameraView.isFocusing());
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) fragment.focusIndicator.getLayoutParams();
        assertEquals(122 - lp.width / 2, lp.leftMargin);
        idleFor(400);
        assertEquals(View.GONE, fragment.focusIndicator.getVisibility());
    }

    /** Two fingers spread apart on the preview zoom the camera in. */
    @Test
    public void pinchZoomsIn() {
        Camera.Parameters params = ((Camera) org.robolectric.util.ReflectionHelpers.getField(CameraManager.getInstance(), "camera")).getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        params.setZoom(0);
        fragment.cameraView.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 100));
        fragment.cameraView.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 100));
        fragment.cameraView.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 200));
        assertEquals(6, CameraManager.getInstance().getCurrentZoom());   // spread doubled: 2 tenths of the maximum
        assertEquals(6, fragment.zoomBar.getProgress());
    }

    private static MotionEvent fingers(int action, int count, float spread) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 300 + (i == 0 ? -spread : spread) / 2;
            coords[i].y = 400;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, count, new int[] {0, 1}, coords, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** Beauty sliders reach the renderer: smoothing, big eyes, thin face and (its tab shown) lighten. */
    @Test
    public void beautySlidersReachTheRenderer() throws Exception {
        fragment.beautyPanel.setSmooth(30, true);
        fragment.beautyPanel.setBigEyes(40, true);
        fragment.beautyPanel.setThinFace(25, true);
        CameraRenderThread render = fragment.cameraView.getRender();
        for (int i = 0; i < 100 && render.getThinFaceLevel() == 0f; i++)
            Thread.sleep(10);   // the levels travel to the render thread as messages
        assertEquals(30, render.getSmoothLevel());
        assertEquals(0.4f, render.getBigEyeLevel(), 0.001f);
        assertEquals(0.25f, render.getThinFaceLevel(), 0.001f);
        assertEquals(0.4f, fragment.stickerController.getFilterParams().bigEye, 0.001f);

        openFilterPanel();
        android.support.v4.view.ViewPager beautyPages = fragment.beautyPanel.findViewById(R.id.image_filter_pager);
        beautyPages.setCurrentItem(4);   // lighten
        shadowOf(Looper.getMainLooper()).idle();
        ((com.gallevio.imagelib.view.BubbleSeekBar) fragment.beautyPanel.findViewById(R.id.gallevio_imagelib_filter_lighten_bar)).setProgress(50);
        for (int i = 0; i < 100 && render.getLightenLevel() == 0f; i++)
            Thread.sleep(10);
        assertEquals(0.5f, render.getLightenLevel(), 0.001f);
    }

    /** Back on the camera page asks before leaving; leaving closes the app. */
    @Test
    public void backAsksThenExits() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Background stickers: on a fresh page the sticker button opens the panel over the preview with
     * the background stickers on its first tab; the button again, or back, closes it.
     */
    @Test
    public void stickerButtonShowsBackgroundStickerPanel() throws Exception {
        forgetList("downloadManager");
        activity.findViewById(R.id.camera_background_sticker_button).performClick();
        idleFor(100);   // the press animation's delay
        BackgroundStickerPanel panel = fragment.backgroundStickerPanel;
        assertTrue(panel.getRootView().isShown());
        assertEquals(4, fragment.panelMode);
        android.support.design.widget.TabLayout tabs = panel.getRootView().findViewById(R.id.background_sticker_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Text", tabs.getTabAt(1).getText().toString());
        View pager = panel.getRootView().findViewById(R.id.background_sticker_pager);
        assertTrue(panel.stickerData.getView().getParent().getParent() == pager);
        android.support.v7.widget.RecyclerView list = panel.stickerData.getView().findViewById(R.id.mgc_sticker_list);
        Waits.until(() -> ((com.gallevio.imagelib.resources.facesticker.FaceStickerAdapter) list.getAdapter()).indexOfStickerId("2003") >= 0);

        activity.findViewById(R.id.camera_background_sticker_button).performClick();
        assertFalse(panel.getRootView().isShown());
        activity.findViewById(R.id.camera_background_sticker_button).performClick();
        idleFor(100);
        activity.onBackPressed();
        assertFalse(panel.getRootView().isShown());
        assertEquals("back asks nothing while it closes a panel", null, ShadowDialog.getLatestDialog());
    }

    /** A background sticker tapped in the Stickers panel (downloaded on the first tap) goes to the renderer. */
    @Test
    public void tappedBackgroundStickerReachesTheRenderer() throws Exception {
        com.gallevio.imagelib.CdnTestSupport.clearResources();
        com.gallevio.imagelib.resources.facesticker.FaceStickerManager manager = fragment.stickerController;
        manager.reloadStickers();
        Waits.until(() -> manager.findInfo("background", 2003) != null);
        com.gallevio.imagelib.resources.facesticker.FaceStickerInfo sticker = manager.findInfo("background", 2003);
        sticker.setAchieveState(1);   // the catalog outlives a test, its files do not
        activity.findViewById(R.id.camera_background_sticker_button).performClick();
        idleFor(100);
        android.support.v7.widget.RecyclerView list = fragment.backgroundStickerPanel.stickerData.getView().findViewById(R.id.mgc_sticker_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int position = ((com.gallevio.imagelib.resources.facesticker.FaceStickerAdapter) list.getAdapter()).indexOfStickerId("2003");
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.until(() -> !sticker.needDownload());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.until(() -> fragment.cameraView.getRender().faceLayer.getCurrentBgStickerId() == 2003);
        manager.getLocalPaths().clear();   // the selection outlives the page
    }

    /** Face stickers: the face button opens the organ-tabbed sticker panel over the preview, a second tap closes it. */
    @Test
    public void faceButtonShowsFaceStickerPanel() {
        activity.findViewById(R.id.camera_face_sticker_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the panel reported ready", fragment.stickerPanel);
        assertTrue(fragment.stickerPanel.getView().isShown());
        assertEquals(1, fragment.panelMode);
        assertFalse("the panel takes the bottom bar's place", fragment.bottomPanel.isShown());
        android.support.design.widget.TabLayout tabs = fragment.stickerPanel.getView().findViewById(R.id.face_organ_tabs);
        assertTrue(tabs.getTabCount() > 0);

        activity.findViewById(R.id.camera_face_sticker_button).performClick();   // a second tap closes it
        idleFor(100);
        assertFalse(fragment.stickerPanel.getView().isShown());
        assertEquals(0, fragment.panelMode);
        assertTrue(fragment.bottomPanel.isShown());
    }

    /**
     * DIY suites: the first press of the DIY button on a fresh page puts the first suite on a
     * tracked face once the lists are in and its free sticker is downloaded from the CDN, its locked
     * one left off; a shutter touch during the download leaves the shutter working after it.
     */
    @Test
    public void diySuiteDownloadsItsFreeStickerAndLeavesTheLockedOneOff() throws Exception {
        com.gallevio.imagelib.CdnTestSupport.clearResources();
        com.gallevio.imagelib.resources.facesticker.FaceStickerManager manager = fragment.stickerController;
        forgetList("downloadManager");
        forgetList("diySuiteLoader");
        handInFace();

        activity.findViewById(R.id.camera_diy_button).performClick();
        for (int i = 0; i < 500 && manager.getDiySuites() == null; i++)
            Thread.sleep(10);   // the DIY list comes in while the sticker list's event waits on the main looper
        Waits.until(() -> !fragment.diyStickerList.isEmpty());
        View shutter = activity.findViewById(R.id.capture_button);   // touched while the sticker downloads
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        com.gallevio.imagelib.resources.facesticker.FaceStickerInfo hair = manager.findInfo("hair", 2001);
        CameraRenderThread render = fragment.cameraView.getRender();
        Waits.until(() -> !hair.needDownload() && render.getStickerId() == 2001 && !render.faceLayer.getVisibleSprites().isEmpty());
        assertEquals(Integer.valueOf(2002), fragment.diySuiteHolder.selectedSuite.get("eyes"));
        assertEquals("2001", manager.getLocalPaths().get("hair"));
        assertEquals(null, manager.getLocalPaths().get("eyes"));
        assertFalse(fragment.captureLocked);
        assertEquals(activity.getString(R.string.camera_sticker_locked), fragment.tipView.getText().toString());
        tapShutter();
        Waits.until(() -> fragment.sharePanel.isPanelVisible());
        manager.getLocalPaths().clear();   // the selection outlives the page
    }

    /** The first DIY press waits for a DIY list that comes after the sticker list, then puts the first suite on. */
    @Test
    public void firstDiyPressWaitsForALateDiyList() throws Exception {
        com.gallevio.imagelib.resources.facesticker.FaceStickerManager manager = fragment.stickerController;
        manager.reloadStickers();
        Waits.until(() -> manager.getDiySuites() != null && manager.findInfo("hair", 2001) != null);
        Object loader = org.robolectric.util.ReflectionHelpers.getField(manager, "diySuiteLoader");
        Object diyList = org.robolectric.util.ReflectionHelpers.getField(loader, "cache");
        forgetList("diySuiteLoader");
        activity.findViewById(R.id.camera_diy_button).performClick();
        idleFor(1000);
        assertEquals(0, fragment.cameraView.getRender().getStickerId());
        org.robolectric.util.ReflectionHelpers.setField(loader, "cache", diyList);   // the DIY list comes in
        Waits.until(() -> fragment.cameraView.getRender().getStickerId() == 2001, Duration.ofMillis(100));
        manager.getLocalPaths().clear();
    }

    /** A face sticker tapped in the panel is downloaded first; tapped again, it goes on the preview, and stays on after another tab. */
    @Test
    public void tappedFaceStickerDownloadsThenGoesOnThePreview() throws Exception {
        com.gallevio.imagelib.CdnTestSupport.clearResources();
        activity.findViewById(R.id.camera_face_sticker_button).performClick();
        Waits.until(() -> fragment.stickerPanel != null && fragment.stickerController.getCategory("suite").size() > 1);
        android.support.v4.view.ViewPager pager = fragment.stickerPanel.findView(R.id.face_organ_pager);
        android.support.v7.widget.RecyclerView suites = pager.getChildAt(0).findViewById(R.id.mgc_sticker_list);   // the first tab, suites
        com.gallevio.imagelib.resources.facesticker.FaceStickerAdapter adapter = (com.gallevio.imagelib.resources.facesticker.FaceStickerAdapter) suites.getAdapter();
        Waits.until(() -> adapter.indexOfStickerId("2001") >= 0);   // the tab's list comes in on the main looper
        int position = adapter.indexOfStickerId("2001");
        com.gallevio.imagelib.resources.facesticker.FaceStickerInfo sticker = adapter.getSticker(position);
        sticker.setAchieveState(1);   // the catalog outlives a test, its files do not
        suites.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        suites.layout(0, 0, 1080, 1920);
        suites.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.until(() -> !sticker.needDownload());
        suites.findViewHolderForAdapterPosition(position).itemView.performClick();
        Waits.until(() -> fragment.cameraView.getRender().getStickerId() == 2001);

        MainPages.show(activity, com.gallevio.cloudlib.sns.feed.FeedListFragment.class);   // another tab and back: the sticker stays on
        fragment = MainPages.show(activity, CameraPreivewFragment.class);
        Waits.until(() -> CameraManager.getInstance().isOpen());
        java.util.concurrent.CountDownLatch applied = new java.util.concurrent.CountDownLatch(1);
        fragment.cameraView.getRender().getHandler().post(applied::countDown);
        assertTrue(applied.await(5, java.util.concurrent.TimeUnit.SECONDS));   // after what the opened camera sent
        assertEquals(2001, fragment.cameraView.getRender().getStickerId());
        fragment.stickerController.getLocalPaths().clear();   // the selection outlives the page
    }

    /** The favourites tab's delete entry opens the favourites manager; while it shows, the preview stops its face effects. */
    @Test
    public void favouritesManagerPausesThePreviewWhileShown() throws Exception {
        activity.findViewById(R.id.camera_face_sticker_button).performClick();
        Waits.until(() -> fragment.stickerPanel != null && fragment.stickerController.getCategory("favorite").size() > 1);
        android.support.v4.view.ViewPager pager = fragment.stickerPanel.findView(R.id.face_organ_pager);
        pager.setCurrentItem(7);   // favourites
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView favourites = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.support.v7.widget.RecyclerView list = pager.getChildAt(i).findViewById(R.id.mgc_sticker_list);
            if (((com.gallevio.imagelib.resources.facesticker.FaceStickerAdapter) list.getAdapter()).isFavoriteMode())
                favourites = list;
        }
        favourites.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        favourites.layout(0, 0, 1080, 1920);
        favourites.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleFor(1000);   // the slide-in animation
        assertTrue(fragment.isStickerPanelShown());
        assertTrue(fragment.stickerManagerView.getView().isShown());
        assertEquals(3, fragment.cameraView.state);
    }

    private void openFilterPanel() {
        activity.findViewById(R.id.camera_filter_button).performClick();
        idleFor(100);   // the press animation's delay
        assertTrue(fragment.isFilterPanelShown());
        assertEquals(2, fragment.panelMode);
    }

    /** Filters: a filter tapped on the strip goes to the preview, its name shows, and the strength bar sets its alpha. */
    @Test
    public void filterFromTheStripReachesThePreview() throws Exception {
        openFilterPanel();
        com.gallevio.imagelib.filter.filterinfo.IFilterInfo chosen = fragment.filterListView.getAdapter().getItem(1);
        fragment.filterListView.performItemClick(1);
        assertEquals(chosen, fragment.faceRenderer.getFilter());
        assertEquals(chosen.getTitle(activity), fragment.filterNameText.getText().toString());
        assertEquals(View.VISIBLE, fragment.filterNameText.getVisibility());
        assertTrue(fragment.filterToggle.isChecked());
        assertEquals(View.VISIBLE, fragment.filterIntensityBar.getVisibility());
        CameraRenderThread render = fragment.cameraView.getRender();
        for (int i = 0; i < 100 && render.filterInfo != chosen; i++)
            Thread.sleep(10);   // the filter travels to the render thread as a message
        assertEquals(chosen, render.filterInfo);
        for (int i = 0; i < 100 && render.getFilterAlpha() != chosen.getIntensity(); i++)
            Thread.sleep(10);
        assertEquals(chosen.getIntensity(), render.getFilterAlpha());   // at the filter's own strength
        assertEquals(0f, render.getLightenLevel(), 0f);                // the faces' lightening left alone

        fragment.onProgressChanged(fragment.filterIntensityBar, 30, true);
        for (int i = 0; i < 100 && render.getFilterAlpha() != 30; i++)
            Thread.sleep(10);
        assertEquals(30, render.getFilterAlpha());
        idleFor(2000);
        assertEquals("the name goes after a while", View.GONE, fragment.filterNameText.getVisibility());
    }

    /** A sideways swipe on the preview switches to the next filter of the strip and shows its name. */
    @Test
    public void swipeSwitchesFilterWithItsName() {
        com.gallevio.imagelib.filter.filterinfo.IFilterInfo before = CameraSettings2.currentFilter;
        long t = SystemClock.uptimeMillis();
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        fragment.cameraView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        com.gallevio.imagelib.filter.filterinfo.IFilterInfo next = fragment.filterListView.getAdapter().getItem(fragment.filterListView.getSelectedItemPosition());
        assertEquals(next, CameraSettings2.currentFilter);
        assertTrue(next != before);
        assertEquals(next, fragment.faceRenderer.getFilter());
        assertEquals(next.getTitle(activity), fragment.filterNameText.getText().toString());
        assertEquals(View.VISIBLE, fragment.filterNameText.getVisibility());
    }

    /** The strip's "more" entry opens the filter groups; a group tapped there fills the strip with its filters. */
    @Test
    public void moreOpensTheGroupsAndAGroupFillsTheStrip() {
        openFilterPanel();
        int more = fragment.filterListView.getCount() - 1;
        fragment.filterListView.performItemClick(more);
        assertTrue(fragment.isFilterGroupListShown());
        int bundled = 1;   // a bundled group, its filters at hand
        while (((com.gallevio.imagelib.resources.filter.FilterGroupInfo) fragment.filterGroupList.getItemAtPosition(bundled)).getFilterInfoList() == null)
            bundled++;
        com.gallevio.imagelib.resources.filter.FilterGroupInfo group =
                (com.gallevio.imagelib.resources.filter.FilterGroupInfo) fragment.filterGroupList.getItemAtPosition(bundled);
        fragment.filterGroupList.performItemClick(bundled);
        assertFalse(fragment.isFilterGroupListShown());
        assertEquals(group, fragment.filterListView.getAdapter().getGroup());
        assertEquals(group.getFilterInfoList().size(), fragment.filterListView.getCount());
    }

    /** A cloud group in the group list: a tap downloads it, then its filters fill the strip. */
    @Test
    public void cloudGroupDownloadsThenFillsTheStrip() throws Exception {
        com.gallevio.imagelib.CdnTestSupport.clearResources();
        openFilterPanel();
        fragment.filterListView.performItemClick(fragment.filterListView.getCount() - 1);   // "more"
        Waits.until(() -> groupPosition(901L) >= 0);   // the list from the CDN
        fragment.filterGroupList.performItemClick(groupPosition(901L));
        Waits.until(() -> fragment.filterListView.getAdapter().getGroup().getId() == 901L);
        assertEquals(4, fragment.filterListView.getCount());
    }

    private int groupPosition(long id) {
        for (int i = 0; i < fragment.filterGroupList.getCount(); i++)
            if (((com.gallevio.imagelib.resources.filter.FilterGroupInfo) fragment.filterGroupList.getItemAtPosition(i)).getId() == id)
                return i;
        return -1;
    }
}
