package com.gallevio.imagelib.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.baselib.media.MediaEncoder;
import com.gallevio.baselib.media.VideoEncoder;
import com.gallevio.imagelib.filter.filterinfo.IFilterInfo;
import com.gallevio.imagelib.view.FaceFrameView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Stand-in for the camera's GL render thread (the GL renderer is not rebuilt here). It runs a
 * Looper with a RenderHandler, keeps the latest preview frame (it is the camera's preview
 * callback), keeps the filter and face settings that CameraGLView sends, and draws a frame as a
 * Bitmap, made from the preview frame with the typed text on top, when a picture, a snapshot or a
 * video frame is wanted: a picture goes to the view's readyCallback, a video frame to the encoder.
 */
public class CameraRenderThread extends Thread implements Camera.PreviewCallback {
    final CameraGLView view;
    final Context context;
    private RenderHandler renderHandler;
    private Looper looper;
    /** Told 4097 when a face is found and 4098 when it is lost (message 13 sets it). */
    Handler handler;
    volatile Rotation rotation = Rotation.NORMAL;
    volatile boolean mirrored;
    volatile boolean paused;
    volatile int previewWidth;
    volatile int previewHeight;
    /** The latest NV21 preview frame; lock on it to read. */
    byte[] previewBuffer;
    final Matrix previewMatrix = new Matrix();
    /** The stickers on the faces; made with the thread, so that a sticker sent before tracking starts is kept. */
    final FaceLayer faceLayer = new FaceLayer();
    FaceFrameView faceFrameView;
    SurfaceTexture surfaceTexture;
    SurfaceHolder surfaceHolder;
    IFilterInfo filterInfo;
    int filterMode;
    boolean filterFlag;
    PointF drawTextPoint;
    private Bitmap drawTextBitmap;
    private int filterAlpha = 100;
    private int smoothLevel;
    private float bigEyeLevel;
    private float thinFaceLevel;
    private float lightenLevel;
    private boolean darkCorner;
    private int stickerId;
    private String stickerType;
    private int musicId;
    private boolean musicPlaying;
    private MediaEncoder encoder;
    private boolean captureRequested;
    /** Face effects are on from the start; the favourites manager turns them off while it shows (StickerManagerVisibilityListener). */
    private boolean faceDetect = true;
    private boolean autoFocus;
    private RenderThread faceThread;
    private int surfaceWidth;
    private int surfaceHeight;

    public CameraRenderThread(CameraGLView view, View host) {
        super("CameraRenderThread");
        this.view = view;
        this.context = host.getContext();
        previewWidth = CameraManager.getInstance().getPreviewWidth();
        previewHeight = CameraManager.getInstance().getPreviewHeight();
        try {
            surfaceTexture = new SurfaceTexture(0);
        } catch (Throwable e) {
            surfaceTexture = null;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            renderHandler = new RenderHandler(this);
            notifyAll();
        }
        Looper.loop();
    }

    /** Blocks until run has made the handler. */
    public final synchronized void waitUntilReady() {
        while (renderHandler == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public final synchronized RenderHandler getHandler() {
        return renderHandler;
    }

    /** The renderer holds the filter and face levels itself. */
    public final CameraRenderThread getFilterManager() {
        return this;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null)
            return;
        byte[] buffer = previewBuffer;
        if (buffer == null || buffer.length != data.length) {
            buffer = new byte[data.length];
        }
        synchronized (buffer) {
            System.arraycopy(data, 0, buffer, 0, data.length);
        }
        previewBuffer = buffer;
        startFaceTracking();
        RenderHandler h = getHandler();
        if (h != null && encoder != null)
            h.sendLong(System.nanoTime());
    }

    final void setRotationAndMirror(int rotateDegree, boolean mirror) {
        rotation = Rotation.fromInt(((rotateDegree % 360) + 360) % 360 / 90 * 90);
        mirrored = mirror;
        onSurfaceSizeChanged();
    }

    final void pause() {
        paused = true;
    }

    final void pauseRendering() {
        paused = true;
    }

    final void resumeRendering() {
        paused = false;
    }

    final void setFaceFrameView(FaceFrameView faceFrameView) {
        this.faceFrameView = faceFrameView;
    }

    /** Ends a recording: the encoder is closed (its file kept unless discard). */
    final void stopRecording(boolean notify, boolean discard) {
        MediaEncoder e = encoder;
        encoder = null;
        if (e != null) {
            e.stop();
            if (discard)
                new java.io.File(e.getOutputPath()).delete();
        }
    }

    final void onSurfaceSizeChanged() {
        previewWidth = CameraManager.getInstance().getPreviewWidth();
        previewHeight = CameraManager.getInstance().getPreviewHeight();
        // Face points go from preview pixels to the view's, where the face frames and taps are:
        // mirrored for the front camera, then scaled to the view's laid-out size.
        ViewGroup.LayoutParams size = view.getLayoutParams();
        previewMatrix.reset();
        if (mirrored)
            previewMatrix.postScale(-1f, 1f, previewWidth / 2f, previewHeight / 2f);
        if (size != null && size.width > 0 && size.height > 0 && previewWidth > 0 && previewHeight > 0)
            previewMatrix.postScale((float) size.width / previewWidth, (float) size.height / previewHeight);
    }

    final void prepareForPreview() {
        paused = false;
        captureRequested = false;
    }

    final void resetFilterState() {
        filterAlpha = 100;
    }

    final void resetFaceState() {
        if (faceLayer != null)
            faceLayer.updateTexture(null, false);
    }

    final void resetFrameBuffers() {
        previewBuffer = null;
    }

    final void resetTextures() {
        drawTextBitmap = null;
    }

    final void resetPreviewState() {
        onSurfaceSizeChanged();
    }

    final void resetEffectState() {
        darkCorner = false;
    }

    final void rebuildRenderer() {
        startFaceTracking();
    }

    final void setFaceDetectionFlags(boolean faceDetect, boolean autoFocus) {
        this.faceDetect = faceDetect;
        this.autoFocus = autoFocus;
        if (faceDetect)
            startFaceTracking();
        else
            stopFaceTracking();
    }

    private synchronized void startFaceTracking() {
        if (!faceDetect || faceThread != null)
            return;
        faceThread = new RenderThread(this);
        faceThread.start();
    }

    private void stopFaceTracking() {
        RenderThread t;
        synchronized (this) {
            t = faceThread;
            faceThread = null;
        }
        if (t != null)
            t.stopThread();
    }

    // Messages of RenderHandler, on this thread.

    /** 1: the view is gone; tracking stops and the looper ends. */
    final void release() {
        faceDetect = false;   // a late preview frame starts no tracking
        stopFaceTracking();
        stopRecording(false, false);
        if (surfaceTexture != null)
            surfaceTexture.release();
        if (looper != null)
            looper.quit();
    }

    final void createWindowSurface(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    final void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    final void releaseResources() {
        surfaceHolder = null;
    }

    final void applyFilter(IFilterInfo filter, int mode, boolean callback) {
        filterInfo = filter;
        filterMode = mode;
        filterFlag = callback;
    }

    /** 5: draws one frame: to the encoder while recording, and to the capture callback when asked. */
    final void renderFrame(long timestampNanos) {
        if (paused)
            return;
        MediaEncoder e = encoder;
        boolean capture = captureRequested;
        if (!capture && !(e instanceof VideoEncoder))
            return;
        Bitmap frame = drawFrame();
        if (e instanceof VideoEncoder)
            ((VideoEncoder) e).encodeFrame(frame);
        if (capture) {
            captureRequested = false;
            CaptureCallback callback = view.readyCallback;
            if (callback != null) {
                callback.onCaptured(frame);
                callback.onCaptureEnd();
            }
        }
    }

    final void setEncoder(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    final void mapTouchPoint(int x, int y) {
        // The tap is in the view's pixels; the frame is drawn at the preview's size (already mirrored).
        ViewGroup.LayoutParams size = view.getLayoutParams();
        if (size != null && size.width > 0 && size.height > 0 && previewWidth > 0 && previewHeight > 0)
            drawTextPoint = new PointF((float) x * previewWidth / size.width, (float) y * previewHeight / size.height);
        else
            drawTextPoint = new PointF(x, y);
    }

    final void requestCapture() {
        captureRequested = true;
    }

    /** 20: a snapshot goes to the capture callback as a processed frame. */
    final void captureFrame() {
        CaptureCallback callback = view.readyCallback;
        if (callback != null)
            callback.onProcessed(drawFrame());
    }

    final void setFilterAlpha(int alpha) {
        filterAlpha = alpha;
    }

    final void setSticker(int stickerId, String type) {
        this.stickerId = stickerId;
        this.stickerType = type;
        if (faceLayer != null) {
            if (stickerId > 0)
                faceLayer.setSticker(stickerId);
            else
                faceLayer.clearSticker();
        }
    }

    final void setSmoothLevel(int level) {
        smoothLevel = level;
    }

    final void setBigEyeLevel(float level) {
        bigEyeLevel = level;
    }

    final void setThinFaceLevel(float level) {
        thinFaceLevel = level;
    }

    final void setLightenLevel(float level) {
        lightenLevel = level;
    }

    final void setDarkCorner(boolean enable) {
        darkCorner = enable;
    }

    final void setDrawTextBitmap(Bitmap bitmap) {
        drawTextBitmap = bitmap;
    }

    final void clearDrawText() {
        drawTextBitmap = null;
        drawTextPoint = null;
    }

    final void handleFaceTap(PointF point, boolean select) {
        if (faceFrameView == null)
            return;
        if (select) {
            ArrayList<FaceLayer.DetectedFace> faces = faceLayer != null ? faceLayer.getCurrentFaceList() : null;
            faceFrameView.hitTestFace(point, faces, true, null);
        } else {
            faceFrameView.clearSelection();
        }
    }

    final void playFaceMusic(int musicId) {
        this.musicId = musicId;
    }

    final void updateMusicPlayback(boolean play, boolean stop) {
        musicPlaying = play && !stop && musicId > 0;
    }

    public final float getBigEyeLevel() {
        return bigEyeLevel;
    }

    public final float getThinFaceLevel() {
        return thinFaceLevel;
    }

    public final int getFilterAlpha() {
        return filterAlpha;
    }

    public final int getSmoothLevel() {
        return smoothLevel;
    }

    public final float getLightenLevel() {
        return lightenLevel;
    }

    public final int getStickerId() {
        return stickerId;
    }

    /**
     * The frame as the stand-in draws it: the preview's luminance in grey (mirrored for the front
     * camera), or a blank frame before any preview arrived, with the typed text on top.
     */
    final Bitmap drawFrame() {
        int w = Math.max(1, previewWidth);
        int h = Math.max(1, previewHeight);
        int[] pixels = new int[w * h];
        byte[] buffer = previewBuffer;
        if (buffer != null && buffer.length >= w * h) {
            synchronized (buffer) {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int l = buffer[y * w + x] & 0xff;
                        pixels[y * w + (mirrored ? w - 1 - x : x)] = Color.rgb(l, l, l);
                    }
                }
            }
        } else {
            java.util.Arrays.fill(pixels, Color.DKGRAY);
        }
        Bitmap frame = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap text = drawTextBitmap;
        if (text != null && !text.isRecycled()) {
            PointF at = drawTextPoint != null ? drawTextPoint : new PointF(0, 0);
            new Canvas(frame).drawBitmap(text, at.x, at.y, null);
        }
        return frame;
    }
}
