/*
 * Keeps a single camera device behind a lazily opened handle, with every public call synchronized
 * on the one instance. setEnabled(true), and any setAspectRatio, must come before openCamera,
 * because choosePreviewSize reads aspectRatio. Each feature query and setter reads fresh
 * Parameters from the open camera and falls back to a default while it is closed. The flash mode
 * chosen is stored here and applied again on each open, on setFlashMode, before a picture and on a
 * reset.
 */
package com.gallevio.imagelib.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.gallevio.imagelib.common.FlashMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one camera device (android.hardware.Camera): open and close, the preview size chosen for
 * the aspect ratio, focus, zoom and flash. The camera opened is CameraSettings2.facingIndex; its
 * frames go to the preview callback given to openCamera.
 */
public final class CameraManager {

    /** Error code reported when the camera cannot be opened or started. */
    public static final int ERROR_OPEN = 1;

    /**
     * Created eagerly; all the state below lives on this one object, and the synchronized methods
     * lock on it.
     */
    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * Null whenever the camera is closed; parameters() and the feature queries test it.
     */
    private Camera camera;
    /**
     * Still -1 before the first open; closeCamera leaves the last opened id in place.
     */
    private int cameraId = -1;
    private boolean enabled;
    /**
     * Only stored and read here; this class never acts on it.
     */
    private boolean clearFaceBitmap;
    private CameraStateListener stateListener;
    /**
     * Either orientation works: choosePreviewSize compares against max(ratio, 1/ratio).
     */
    private float aspectRatio = 4f / 3f;
    /**
     * Reported unchanged to the listener when the camera lists no preview sizes.
     */
    private int previewWidth = 640;
    private int previewHeight = 480;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Kept across opens and closes, so a mode set while the camera is closed applies on the next
     * open.
     */
    private FlashMode flashMode = FlashMode.AUTO;

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setCameraStateListener(CameraStateListener listener) {
        this.stateListener = listener;
    }

    public synchronized void setClearFaceBitmap(boolean clear) {
        this.clearFaceBitmap = clear;
    }

    public synchronized boolean isClearFaceBitmap() {
        return clearFaceBitmap;
    }

    /**
     * Opens the camera of CameraSettings2.facingIndex (or the first one), picks the preview size
     * nearest the aspect ratio and starts the preview into the texture. width and height are the
     * size wanted (long side first or not, either is taken).
     */
    public synchronized void openCamera(SurfaceTexture texture, int width, int height, Camera.PreviewCallback frames) {
        // Disabled or already open: returns silently, and the listener hears nothing.
        if (!enabled || camera != null)
            return;
        try {
            int count = Camera.getNumberOfCameras();
            // Reset so a failed search falls through to camera 0 below.
            cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The first camera whose facing equals CameraSettings2.facingIndex wins.
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == CameraSettings2.facingIndex) {
                    cameraId = i;
                    break;
                }
            }
            // No camera matched: camera 0 is used, and its info is read again so the rotation
            // reported belongs to it.
            if (cameraId < 0) {
                cameraId = 0;
                Camera.getCameraInfo(cameraId, info);
            }
            // Camera.open throws a RuntimeException when the device is busy; the catch below
            // handles it.
            camera = Camera.open(cameraId);
            if (camera == null)
                throw new IOException("no camera " + cameraId);
            Camera.Parameters params = camera.getParameters();
            // Passing max(width, height) makes the result the same whichever side of the wanted
            // size is given first.
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes(), Math.max(width, height));
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
                params.setPreviewSize(previewWidth, previewHeight);
            }
            // The flash goes into the same Parameters, so one setParameters call carries both.
            applyFlash(params);
            camera.setParameters(params);
            if (texture != null)
                camera.setPreviewTexture(texture);
            if (frames != null)
                camera.setPreviewCallback(frames);
            // The texture and the frame callback are attached before the preview starts.
            camera.startPreview();
            if (stateListener != null)
                stateListener.onCameraOpened(previewWidth, previewHeight, getRotateDegree(info));
        } catch (IOException | RuntimeException e) {
            // Releasing a half-opened camera sets camera back to null, so a later openCamera can
            // try again.
            closeCamera();
            if (stateListener != null)
                stateListener.onCameraError(ERROR_OPEN);
        }
    }

    private int getRotateDegree(Camera.CameraInfo info) {
        // The sensor's mounting angle as CameraInfo gives it, not combined with the display
        // rotation.
        return info.orientation;
    }

    /** The supported size whose ratio is nearest aspectRatio, the largest up to maxSide among those. */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes, int maxSide) {
        // Null makes openCamera keep the current previewWidth and previewHeight.
        if (sizes == null || sizes.isEmpty())
            return null;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // Long side over short side: 1280x720 gives 1.778, 640x480 gives 1.333.
            float ratio = Math.max(s.width, s.height) / (float) Math.min(s.width, s.height);
            float diff = Math.abs(ratio - Math.max(aspectRatio, 1f / aspectRatio));
            // The cap is never below 1920. With maxSide 1080, a size up to 1920 on its long side
            // still fits; maxSide 0 or less removes the cap.
            boolean fits = maxSide <= 0 || Math.max(s.width, s.height) <= Math.max(maxSide, 1920);
            if (!fits)
                continue;
            // Sizes whose ratio gaps are within 0.01 of each other count as a tie, and the larger
            // area wins. With 4:3, 1280x960 and 1600x1200 both give 0 and 1600x1200 is kept;
            // 1920x1080 (gap 0.444) loses to both.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        // When every size is over the cap, the first supported size is used.
        return best != null ? best : sizes.get(0);
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            // The frame callback is cleared first so no frame arrives once the preview stops; the
            // camera stays open.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            // Releasing and nulling lets openCamera run again; enabled is left as it is.
            camera.release();
            camera = null;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized boolean isFrontCamera() {
        // No camera opened yet: the facing that openCamera would look for is answered instead.
        if (cameraId < 0)
            return CameraSettings2.facingIndex == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The front camera's picture is shown mirrored. */
    public boolean isMirror() {
        return isFrontCamera();
    }

    public synchronized int getPreviewWidth() {
        return previewWidth;
    }

    public synchronized int getPreviewHeight() {
        return previewHeight;
    }

    public synchronized float getAspectRatio() {
        return aspectRatio;
    }

    public synchronized void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public synchronized void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    private Camera.Parameters parameters() {
        try {
            // getParameters can throw after the camera fails; null is then treated the same as
            // closed.
            return camera != null ? camera.getParameters() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized boolean isFlashSupported() {
        Camera.Parameters p = parameters();
        List<String> modes = p == null ? null : p.getSupportedFlashModes();
        // Flash counts as supported only when the ON mode is listed.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    public synchronized boolean isZoomSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.isZoomSupported();
    }

    public synchronized boolean isSmoothSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.isSmoothZoomSupported();
    }

    public synchronized boolean isFocusSupported() {
        Camera.Parameters p = parameters();
        return p != null && p.getMaxNumFocusAreas() > 0;
    }

    public synchronized int getMaxZoom() {
        Camera.Parameters p = parameters();
        // With no camera or no zoom support, these return 1 instead of a device value.
        return p != null && p.isZoomSupported() ? p.getMaxZoom() : 1;
    }

    public synchronized int getCurrentZoom() {
        Camera.Parameters p = parameters();
        return p != null && p.isZoomSupported() ? p.getZoom() : 1;
    }

    /** Sets the zoom step, kept within 0..getMaxZoom(). */
    public synchronized void setZoom(int zoom) {
        Camera.Parameters p = parameters();
        if (p == null || !p.isZoomSupported())
            return;
        // Clamped: with a maximum of 30, 45 becomes 30 and -3 becomes 0.
        p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
        camera.setParameters(p);
    }

    public synchronized void setFlashMode(FlashMode mode) {
        flashMode = mode;
        Camera.Parameters p = parameters();
        if (p != null) {
            applyFlash(p);
            camera.setParameters(p);
        }
    }

    public synchronized FlashMode getFlashMode() {
        return flashMode;
    }

    private void applyFlash(Camera.Parameters p) {
        List<String> modes = p.getSupportedFlashModes();
        // ON and OFF map directly; every other mode, AUTO included, maps to auto.
        String value = flashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : flashMode == FlashMode.OFF ? Camera.Parameters.FLASH_MODE_OFF
                : Camera.Parameters.FLASH_MODE_AUTO;
        // A value the device does not list is skipped, and the device keeps its current flash
        // mode.
        if (modes != null && modes.contains(value))
            p.setFlashMode(value);
    }

    /** Before a still is taken: the flash mode set is applied once more (the preview may have reset it). */
    public synchronized void prepareTakePicture() {
        Camera.Parameters p = parameters();
        if (p != null) {
            applyFlash(p);
            camera.setParameters(p);
        }
    }

    /**
     * Focuses on touchRect and meters on meteringRect (camera coordinates, -1000..1000), telling
     * the callback when it starts and ends.
     */
    public synchronized void focus(Rect touchRect, Rect meteringRect, FocusCallback callback) {
        Camera.Parameters p = parameters();
        if (p == null)
            return;
        // Each area is set only where the device supports one; 1000 is the highest weight.
        if (p.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(touchRect, 1000));
            p.setFocusAreas(areas);
        }
        if (p.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(meteringRect, 1000));
            p.setMeteringAreas(areas);
        }
        List<String> focusModes = p.getSupportedFocusModes();
        // autoFocus needs a mode such as auto; without it, the current focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(p);
        // The callback hears of the start before the focus is requested; cancelAutoFocus drops any
        // pending focus first.
        if (callback != null)
            callback.onFocusStarted();
        camera.cancelAutoFocus();
        // The callback is handed to the camera's autoFocus, which reports the end of focusing
        // through it.
        camera.autoFocus(callback);
    }

    /** Back to continuous focus over the whole picture after a tap-to-focus. */
    public synchronized void resetAutoFocus() {
        Camera.Parameters p = parameters();
        if (p == null)
            return;
        // Any tap focus in progress is cancelled before the mode goes back to continuous picture.
        camera.cancelAutoFocus();
        List<String> focusModes = p.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (p.getMaxNumFocusAreas() > 0)
            p.setFocusAreas(null);
        if (p.getMaxNumMeteringAreas() > 0)
            p.setMeteringAreas(null);
        camera.setParameters(p);
    }

    /** Zoom back to 1x, focus back to continuous, the flash mode set applied again. */
    public synchronized void resetCameraState() {
        // Each step reads and writes its own Parameters, so a closed camera makes all three return
        // without effect.
        setZoom(0);
        resetAutoFocus();
        setFlashMode(flashMode);
    }
}
