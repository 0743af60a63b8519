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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The camera page of MainActivity on Robolectric's camera, with the stand-in render thread. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreivewFragmentTest {

    @Rule
    public final MainPages pages = new MainPages();

    private MainActivity activity;
    private CameraPreivewFragment fragment;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraSettings2.facingIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
        CameraSettings2.captureMode = CameraMode.SMART_MODE;
        activity = pages.start();
        fragment = MainPages.show(activity, CameraPreivewFragment.class);
        assertTrue(CameraManager.getInstance().isOpen());
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A captured frame is saved as a picture file and shown on the result panel. */
    @Test
    public void capturedFrameIsSavedAndShown() throws Exception {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        fragment.handler.sendMessage(Message.obtain(fragment.handler, CameraPreivewFragment.MSG_CAPTURED, frame));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.saving);
        for (int i = 0; i < 50 && fragment.saving; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(fragment.saving);
        assertTrue(new File(fragment.lastSavedPath).isFile());
        assertTrue(fragment.sharePanel.isPanelVisible());
        assertNotNull(fragment.sharePanel.getPreViewBitmap());
        assertFalse(fragment.frameSaver.isBusy());
    }

    /** Self-timer 3 s from the toolbar menu: the countdown shows, then the picture is taken. */
    @Test
    public void selfTimerCountsDownThenCaptures() throws Exception {
        final CountDownLatch shot = new CountDownLatch(1);
        fragment.cameraView.setReadyCallback(new CaptureCallback() {
            @Override public void onCaptureStart() { }
            @Override public void onCaptured(Bitmap rawBitmap) { shot.countDown(); }
            @Override public void onProcessed(Bitmap result) { }
            @Override public void onError(Throwable t) { }
            @Override public void onCaptureEnd() { }
        });
        activity.findViewById(R.id.camera_menu_button).performClick();
        TextView timer = fragment.menuPopup.getContentView().findViewById(R.id.toolbar_menu_timer);
        timer.performClick();
        assertEquals(activity.getString(R.string.camera_timer_3s), timer.getText().toString());

        fragment.capture();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.countdownText.getVisibility());
        assertEquals("3", fragment.countdownText.getText().toString());
        assertFalse(fragment.capturing);
        idleFor(3500);
        assertEquals(View.GONE, fragment.countdownText.getVisibility());
        assertTrue(fragment.capturing);
        assertTrue(shot.await(5, TimeUnit.SECONDS));
    }

    /** Video mode: a press shorter than the minimum is refused; a longer one leaves the file. */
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

        fragment.startCapture();
        File second = new File(lastVideo());
        idleFor(1500);
        fragment.resetCapture();
        assertTrue(second.isFile());
        assertTrue(fragment.sharePanel.isPanelVisible());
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
}
