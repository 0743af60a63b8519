package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The preview's render thread: a picture asked for reaches the capture callback as a frame of the preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraGLViewTest {

    @Test
    public void takePictureDeliversPreviewFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraGLView view = new CameraGLView(RuntimeEnvironment.getApplication());
        final Bitmap[] captured = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        view.setReadyCallback(new CaptureCallback() {
            @Override public void onCaptureStart() { }
            @Override public void onCaptured(Bitmap rawBitmap) { captured[0] = rawBitmap; }
            @Override public void onProcessed(Bitmap result) { }
            @Override public void onError(Throwable t) { }
            @Override public void onCaptureEnd() { done.countDown(); }
        });
        view.startPreview(false);
        CameraRenderThread render = view.getRender();
        int w = render.previewWidth, h = render.previewHeight;
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 200);
        render.onPreviewFrame(frame, null);
        view.onTakePictureRequested();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull(captured[0]);
        assertEquals(w, captured[0].getWidth());
        assertEquals(Color.rgb(200, 200, 200), captured[0].getPixel(1, 1));
    }
}
