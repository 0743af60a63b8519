/*
 * A SurfaceView that shows the camera preview through a CameraRenderThread, which it starts in its
 * constructor and then drives only by posting messages to that thread's RenderHandler, so filter,
 * face and recording changes run on the render thread. Camera control goes through the
 * CameraManager singleton, whose opened callback records the video size, passes rotation and
 * mirroring to the renderer and tells readyCallback that capture has started. The surface
 * lifecycle callbacks are forwarded as messages so the render thread can attach to or release the
 * surface. When the view is detached, the renderer, handler and manager references are cleared,
 * which is why most public methods check them for null first. An aspect ratio change that alters
 * the view size tears down the camera and rebuilds renderer state on a camera helper thread.
 */
package com.gallevio.imagelib.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.gallevio.baselib.media.VideoEncoder;
import com.gallevio.imagelib.common.CameraPreferences;
import com.gallevio.imagelib.common.DisplayUtils;
import com.gallevio.imagelib.common.FlashMode;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.log.Logger;
import com.gallevio.imagelib.resources.BitmapHelper;
import com.gallevio.imagelib.view.FaceFrameView;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer;

@TargetApi(18)
public final class CameraGLView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Obtained from CameraManager.getInstance() and set to null on detach; most methods check it
     * before use.
     */
    CameraManager cameraManager;
    /**
     * Render thread started by the constructor; it is also the camera preview callback and owns
     * the SurfaceTexture.
     */
    CameraRenderThread renderer;
    private ProgressListener adjustSurfaceLayoutCallback;
    public int stickerId;
    boolean flagW;
    int videoWidth;
    int videoHeight;
    private int videoSavedHeight;
    private int videoSaveWidth;
    public Context context;
    Bitmap backgroundBitmap;
    private boolean stopped;
    private boolean showPending;
    private boolean surfaceReady;
    private final boolean initialized = false;
    public CaptureCallback readyCallback;
    private FaceFrameView faceFrameView;
    private int cameraId = -1;
    private boolean sizeChanged = false;
    int state = 0;
    boolean autoFocusEnabled = true;
    /**
     * Volatile so that a write from the focus callbacks is visible to isFocusing on other threads.
     */
    volatile boolean focusing;
    /**
     * Returns the camera to its normal auto focus. focusAt schedules it 5000 ms after a tap focus
     * completes, and a new focus or cancelFocus removes it.
     */
    Runnable autoFocusResetTask = new Runnable() {
        @Override
        public void run() {
            if (cameraManager != null) {
                cameraManager.resetAutoFocus();
            }
        }
    };
    boolean faceFlag = false;
    boolean noFaceFlag = false;
    float[] faceInfo = new float[4];
    /**
     * Supplied through setCameraPreviewHandler. It runs autoFocusResetTask and receives
     * MSG_RATIO_CHANGED, and it is also passed on to the render thread.
     */
    Handler cameraPreviewHandler;
    /**
     * The render thread's handler. Every message sent through it runs on that thread, in the order
     * it was sent.
     */
    RenderHandler handler;

    public CameraGLView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * defStyle is accepted but not passed to super. The two shorter constructors delegate here.
     */
    public CameraGLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        cameraManager = CameraManager.getInstance();
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // The constructor blocks in waitUntilReady until the render thread is ready, and only then
        // reads its handler, which the rest of the view uses for every message.
        renderer = new CameraRenderThread(this, this);
        renderer.start();
        renderer.waitUntilReady();
        handler = renderer.getHandler();
        cameraManager.setEnabled(true);
        cameraManager.setCameraStateListener(new CameraStateListener() {
            @Override
            public final void onCameraOpened(int previewWidth, int previewHeight, int rotateDegree) {
                setVideoSize(previewWidth, previewHeight, previewWidth, previewHeight);
                if (cameraManager.isMirror()) {
                    CameraSettings2.initialFacing = CameraSettings2.facingIndex;
                } else {
                    CameraSettings2.initialFacing = CameraSettings2.modeIndex;
                }
                if (renderer != null && cameraManager != null) {
                    renderer.setRotationAndMirror(rotateDegree, cameraManager.isMirror());
                }
                if (readyCallback != null) {
                    readyCallback.onCaptureStart();
                }
            }

            @Override
            public final void onCameraError(int error) {
                if (readyCallback != null) {
                    readyCallback.onError(new IOException());
                }
            }
        });
        Logger.trace();
    }

    public final CameraRenderThread getRender() {
        return renderer;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void pauseRender() {
        if (this.renderer != null) {
            this.renderer.pause();
        }
    }

    public final void setFaceFrameView(FaceFrameView faceFrameView) {
        this.faceFrameView = faceFrameView;
        if (this.renderer != null) {
            this.renderer.setFaceFrameView(faceFrameView);
        }
    }

    /**
     * The point is not applied here; it is queued to the render thread together with the face
     * frame view set above.
     */
    public final void setFaceFrame(PointF faceRectF) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(8193, faceRectF));
        }
    }

    public final void clearFaceFrame() {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(8194, null));
        }
    }


    /**
     * The handler is stored locally for focus scheduling and the ratio notice, and is also sent to
     * the render thread.
     */
    public final void setCameraPreviewHandler(Handler handler) {
        this.cameraPreviewHandler = handler;
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(13, handler));
        }
    }

    /**
     * Hides the view and stops any recording without the two optional steps that stopRecording's
     * boolean flags control. startPreview calls this before reopening the camera.
     */
    public final void stopCamera() {
        showPending = false;
        stopped = true;
        setVisibility(View.GONE);
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        if (renderer != null) {
            renderer.stopRecording(false, false);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.sendEmptyMessage(1);
        renderer = null;
        handler = null;
        cameraManager = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public final void setStickerId(int lastStickerId) {
        stickerId = lastStickerId;
    }

    public final void setReadyCallback(CaptureCallback captureCallback) {
        readyCallback = captureCallback;
    }

    public final void setAdjustSurfaceLayoutCallback(ProgressListener callback) {
        this.adjustSurfaceLayoutCallback = callback;
    }

    /**
     * Fits the view to the screen width. With width 1080 and scale 16/9 the height is 1920; on a
     * 1800-pixel screen the top margin becomes -120, so the view overflows past the top edge
     * instead of the bottom. The cast needs a FrameLayout parent. A background bitmap is then
     * rebuilt at the camera's preview size.
     */
    public final void applyLayoutScale(float scale) {
        FrameLayout.LayoutParams nowParams = (FrameLayout.LayoutParams) getLayoutParams();
        int scaleWidth = DisplayUtils.getScreenWidth();
        int scaleHeight = Math.round(scaleWidth * scale);
        int offset = 0;
        if (scaleHeight > DisplayUtils.getScreenHeight()) {
            offset = -(scaleHeight - DisplayUtils.getScreenHeight());
        }
        nowParams.height = scaleHeight;
        nowParams.width = scaleWidth;
        nowParams.topMargin = offset;


        if (cameraManager != null) {
            cameraManager.setSurfaceSize(scaleWidth, scaleHeight);
        }

        renderer.onSurfaceSizeChanged();
        setLayoutParams(nowParams);

        if (adjustSurfaceLayoutCallback != null) {
            adjustSurfaceLayoutCallback.onProgress(cameraManager.getAspectRatio());
        }

        backgroundBitmap = BitmapHelper.createFaceBitmap(getResources(), CameraManager.getInstance().getPreviewWidth(), CameraManager.getInstance().getPreviewHeight());
    }

    /**
     * Applies the same sizing rule as applyLayoutScale and compares the result with the current
     * view size. For example, width 1080 and scale 1.0 give 1080x1080, which differs from a
     * current 1080x1440.
     */
    public final boolean isSizeChanged(float scale) {
        int scaleWidth = DisplayUtils.getScreenWidth();
        int scaleHeight = Math.round(scaleWidth * scale);

        return scaleWidth != getWidth() || scaleHeight != getHeight();
    }

    /**
     * Calling equals on the literal yields false rather than throwing when the preference is null.
     */
    public static boolean isSquarePreview() {
        return "square".equals(CameraPreferences.getInstance().getStringWithDefault("pref_camera_preview_key"));
    }

    /**
     * On 90 or 270 degree rotation, the preview and save sizes are stored transposed. With the
     * camera reporting 1280x720 at ROTATION_90, videoWidth becomes 720 and videoHeight 1280. A
     * null renderer also takes the transposed branch. videoSaveWidth holds the save width and
     * is returned by getVideoSaveWidth.
     */
    public final void setVideoSize(int width, int height, int videoSaveWidth, int videoSavedHeight) {
        if (renderer != null &&
                (renderer.rotation == Rotation.NORMAL ||
                        renderer.rotation == Rotation.ROTATION_180)) {
            this.videoWidth = width;
            this.videoHeight = height;
            this.videoSaveWidth = videoSaveWidth;
            this.videoSavedHeight = videoSavedHeight;
        } else {
            this.videoWidth = height;
            this.videoHeight = width;
            this.videoSaveWidth = videoSavedHeight;
            this.videoSavedHeight = videoSaveWidth;
        }
    }

    /**
     * The renderer is prepared first, then the camera is fully stopped and closed before being
     * reopened on the renderer's SurfaceTexture, with the renderer as its preview callback.
     */
    public final void startPreview(boolean clearFaceBitmap) {
        if (this.renderer != null) {
            this.renderer.prepareForPreview();
        }
        if (cameraManager != null) {
            stopCamera();
            cameraManager.closeCamera();
            cameraManager.setClearFaceBitmap(clearFaceBitmap);
            setVisibility(View.VISIBLE);
            cameraManager.openCamera(getSurfaceTexture(), cameraManager.getPreviewHeight(), cameraManager.getPreviewWidth(), renderer);
        }
    }

    /**
     * Does nothing when the ratio is unchanged or the view is detached. If the ratio changes but
     * the view size does not, only the manager's ratio is updated and nothing is rebuilt.
     */
    public final void setAspectRatio(final float aspectRatio) {
        if (cameraManager == null || renderer == null || handler == null) return;
        if (cameraManager.getAspectRatio() == aspectRatio)
            return;

        cameraManager.setAspectRatio(aspectRatio);
        sizeChanged = isSizeChanged(aspectRatio);

        if (sizeChanged) {
            CameraThreadHelper.post(new Runnable() {
                @Override
                public final void run() {
                    // The fields are read again here because the view may have been detached
                    // between posting and running, which clears them.
                    final CameraManager cameraManager = CameraGLView.this.cameraManager;
                    final CameraRenderThread renderer = CameraGLView.this.renderer;
                    final RenderHandler handler = CameraGLView.this.handler;
                    if (cameraManager == null || renderer == null || handler == null) return;
                    // Preview stops and the camera closes before the pending message 5 is dropped
                    // and rendering is paused, so no frame reaches the renderer while its filters,
                    // buffers and textures are reset and rebuilt. The camera is not reopened here.
                    cameraManager.stopPreview();
                    cameraManager.closeCamera();
                    handler.removeMessages(5);
                    renderer.pauseRendering();

                    renderer.stopRecording(false, false);
                    renderer.resetFilterState();
                    renderer.resetFaceState();
                    renderer.resetFrameBuffers();
                    renderer.resetTextures();
                    renderer.resetPreviewState();
                    renderer.resetEffectState();
                    renderer.rebuildRenderer();
                    renderer.resumeRendering();

                    // The new ratio is passed as the message object.
                    if (cameraPreviewHandler != null) {
                        cameraPreviewHandler.sendMessage(Message.obtain(cameraPreviewHandler, CameraPreivewFragment.MSG_RATIO_CHANGED, aspectRatio));
                    }
                }
            });
        }
    }

    public final boolean isFrontCamera() {
        return cameraManager != null && cameraManager.isFrontCamera();
    }

    public final boolean isFlashSupported() {
        return cameraManager != null && cameraManager.isFlashSupported();
    }

    public final boolean isZoomSupported() {
        return cameraManager != null && cameraManager.isZoomSupported();
    }

    public final boolean isFocusSupported() {
        return cameraManager != null && cameraManager.isFocusSupported();
    }


    public final boolean isSmoothSupported() {
        return cameraManager != null && cameraManager.isSmoothSupported();
    }

    public final void setZoom(int zoom) {
        if (cameraManager != null) {
            cameraManager.setZoom(zoom);
        }
    }

    /**
     * With no camera manager, both the zoom limit and the current zoom report 1.
     */
    public final int getMaxZoom() {
        return cameraManager != null ? cameraManager.getMaxZoom() : 1;
    }

    public final int getCurrentZoom() {
        return cameraManager != null ? cameraManager.getCurrentZoom() : 1;
    }

    public final void setFlashMode(FlashMode mode) {
        if (cameraManager != null) {
            cameraManager.setFlashMode(mode);
        }
    }

    public final void resetCameraState() {
        if (cameraManager != null) {
            cameraManager.resetCameraState();
        }
    }

    public final void setFilter(IFilterInfo filterInfo, int filterProgress) {
        if (handler != null) {
            handler.sendFilter(filterInfo, filterProgress, false);
        }
    }


    /**
     * The sticker id goes in arg1 and the type string in obj; arg2 is unused.
     */
    public final void setFilterParam(int stickerId, String stickerType) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(12, stickerId, 0, stickerType));
        }
    }

    public final void setAlphaProgress(int progress) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(9, progress));
        }
    }

    public final void setSmoothProgress(int progress) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(14, progress));
        }
    }

    public final void setBigEyeScale(float level) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(16, level));
        }
    }

    public final void setThinFaceScale(float level) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(17, level));
        }
    }

    public final void setLightenFaceAlpha(float level) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(21, level));
        }
    }

    /**
     * The flag is boxed so it can travel as the message object.
     */
    public final void setDarkCorner(boolean enable) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(10, Boolean.valueOf(enable)));
        }
    }


    public final Bitmap getBitmapSnapshot() {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    handler.sendMessage(handler.obtainMessage(20));
                }
            });
        }

        return null;
    }

    /**
     * The manager is prepared directly. The capture request and a nanoTime stamp are queued from
     * inside a Runnable on the render thread, so they follow whatever that thread already has
     * queued, and the handler is checked again there because detach may have cleared it.
     */
    public final void onTakePictureRequested() {
        if (cameraManager != null) {
            cameraManager.prepareTakePicture();
        }

        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(11));
                    handler.sendLong(System.nanoTime());
                }
            }
        });
    }

    public final int getVideoWidth() {
        return videoWidth;
    }

    public final int getVideoHeight() {
        return videoHeight;
    }

    public final int getVideoSaveWidth() {
        return videoSaveWidth;
    }

    public final int getVideoSavedHeight() {
        return videoSavedHeight;
    }

    /**
     * startPreview passes this texture to openCamera, so it is null until the renderer has created
     * it and after detach.
     */
    public final SurfaceTexture getSurfaceTexture() {
        return this.renderer != null ? this.renderer.surfaceTexture : null;
    }

    /**
     * Returns the render thread itself, which receives the camera frames.
     */
    public final Camera.PreviewCallback getPreviewCallback() {
        return this.renderer;
    }

    /** 以下、SurfaceHolder.Callbackの実装 */
    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // surfaceReady tracks whether the holder's surface currently exists; the holder is passed
        // to the render thread as the message object.
        surfaceReady = true;
        this.handler.sendMessage(this.handler.obtainMessage(2, holder));
        if (showPending) {
            post(new Runnable() {
                @Override
                public final void run() {
                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // The renderer's current filter info, mode and flag are sent again after the size message,
        // so they are queued behind it.
        this.handler.sendMessage(this.handler.obtainMessage(3, width, height));
        this.handler.sendFilter(this.renderer.filterInfo, this.renderer.filterMode, this.renderer.filterFlag);
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        surfaceReady = false;
        this.handler.sendMessage(this.handler.obtainMessage(4));
    }

    @TargetApi(18)
    public final void setVideoEncoder(final VideoEncoder encoder) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(7, encoder));
            if (encoder == null) {
                this.handler.sendMessage(this.handler.obtainMessage(19));
            }
        }
    }

    /**
     * The focus rectangle and the metering rectangle are built from the same touch point and are
     * therefore identical.
     */
    public final void focusAt(float x, float y) {
        Rect touchRect = getFocusRect(x, y);
        Rect meteringRect = getFocusRect(x, y);

        if (cameraManager != null) {
            // Starting a focus cancels any pending reset. When it completes, the reset is
            // scheduled for 5000 ms later, returning the camera to auto focus unless another tap
            // comes first.
            cameraManager.focus(touchRect, meteringRect, new FocusCallback() {
                @Override
                public final void onFocusStarted() {
                    focusing = true;
                    cameraPreviewHandler.removeCallbacks(autoFocusResetTask);
                }

                @Override
                public final void onAutoFocus(boolean success, Camera camera) {
                    focusing = false;
                    cameraPreviewHandler.postDelayed(autoFocusResetTask, 5000);
                }
            });
        }
    }

    /**
     * Clamps a focus-area corner so the area stays near the camera's -1000..1000 metering range.
     * With halfSize 100, a coord of 980 gives 1000 - 100 = 900, -990 gives -950, and 200 gives 150.
     * Only half of halfSize is subtracted from a coord that is not clamped at the top.
     */
    private static int toFocusCoordinate(int coord, int halfSize) {
        if (Math.abs(coord) + halfSize / 2 > 1000) {
            return coord > 0 ? 1000 - halfSize : halfSize / 2 - 1000;
        }
        return coord - halfSize / 2;
    }

    /**
     * Maps view coordinates into the camera's -1000..1000 area with the axes swapped: touch Y
     * drives area X, and touch X, negated, drives area Y. On a 1080x1440 view, a touch at (540,
     * 360) gives X -500 (500 when focus is supported) and Y 0, which becomes Rect(450, -50, 550,
     * 50).
     */
    private Rect getFocusRect(float touchEventX, float touchEventY) {
        float touchEventAdjustedX = touchEventY / getHeight() * 2000 - 1000;
        float touchEventAdjustedY = 0 - (touchEventX / getWidth() * 2000 - 1000);
        if (isFocusSupported()) {
            touchEventAdjustedX = 0 - (touchEventY / getHeight() * 2000 - 1000);
        }
        final int side = 100;
        int focusX = Float.valueOf(touchEventAdjustedX).intValue();
        int fx = toFocusCoordinate(focusX, side);
        int focusY = Float.valueOf(touchEventAdjustedY).intValue();
        int fy = toFocusCoordinate(focusY, side);

        return new Rect(fx, fy, fx + side, fy + side);
    }

    public final boolean isFocusing() {
        return focusing;
    }

    /** Drops a tap-to-focus: back to continuous focus now. */
    public final void cancelFocus() {
        focusing = false;
        if (cameraPreviewHandler != null) {
            cameraPreviewHandler.removeCallbacks(autoFocusResetTask);
        }
        if (cameraManager != null) {
            cameraManager.resetAutoFocus();
        }
    }

    /** Face tracking (stickers, face frames) and face-driven focus on or off. */
    public final void setEffectsEnabled(boolean faceEffects, boolean autoFocus) {
        setFaceDetectionFlags(faceEffects, autoFocus);
    }

    /**
     * Returns null when there is no renderer or it has no face layer.
     */
    public final ArrayList<FaceLayer.DetectedFace> getCurrentFaceList() {
        return (this.renderer != null && this.renderer.faceLayer != null) ?
                this.renderer.faceLayer.getCurrentFaceList() : null;
    }

    public final void setFaceDetectionFlags(boolean faceDetect, boolean autoFocus) {
        if (this.renderer != null) {
            this.renderer.setFaceDetectionFlags(faceDetect, autoFocus);
        }
    }

}
