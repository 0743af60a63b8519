/*
 * Tests CameraManager on Robolectric's camera shadow. setUp registers one back camera rotated 90
 * degrees and a listener that writes each callback into events. The test opens that camera at a
 * 4:3 ratio, checks the preview size, flash mode and the start of a tap focus, then closes it.
 * CameraManager is a singleton, so tearDown closes the camera and clears the registered infos,
 * letting the next test start from none.
 */
package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.hardware.Camera;

import com.gallevio.imagelib.common.FlashMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** Tap to focus, flash mode and aspect ratio on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    /**
     * The same shared instance in every test, which is why tearDown must close it.
     */
    private final CameraManager manager = CameraManager.getInstance();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // A static setting, so it is set again before every test opens the camera.
        CameraSettings2.facingIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
        manager.setEnabled(true);
        manager.setCameraStateListener(new CameraStateListener() {
            @Override
            public void onCameraOpened(int previewWidth, int previewHeight, int rotateDegree) {
                events.add("opened " + previewWidth + "x" + previewHeight + " " + rotateDegree);
            }

            @Override
            public void onCameraError(int error) {
                events.add("error " + error);
            }
        });
    }

    @After
    public void tearDown() {
        manager.closeCamera();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void opensAtTheRatioFocusesAndSetsFlash() {
        manager.setAspectRatio(4f / 3f);
        // Requested at 1280 by 720; the single opened event must end in " 90", the back camera's
        // orientation.
        manager.openCamera(null, 1280, 720, null);
        assertTrue(manager.isOpen());
        assertFalse(manager.isMirror());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).endsWith(" 90"));
        // Width over height of the chosen preview, which must be within 0.01 of 4/3.
        float ratio = manager.getPreviewWidth() / (float) manager.getPreviewHeight();
        assertEquals(4f / 3f, ratio, 0.01f);

        manager.setFlashMode(FlashMode.OFF);
        assertEquals(FlashMode.OFF, manager.getFlashMode());

        final boolean[] focus = new boolean[2];
        manager.focus(new Rect(-50, -50, 50, 50), new Rect(-50, -50, 50, 50), new FocusCallback() {
            @Override
            public void onFocusStarted() {
                focus[0] = true;
            }

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                focus[1] = success;
            }
        });
        // Only the start is checked: onFocusStarted must have run during focus(), while
        // onAutoFocus is not required to have been called.
        assertTrue(focus[0]);
        manager.closeCamera();
        assertFalse(manager.isOpen());
    }
}
