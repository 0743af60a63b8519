/*
 * Runs a background loop that copies the renderer's latest preview frame into a private buffer and
 * runs face tracking on it. Each found face is rotated upright, mapped through previewMatrix and
 * passed to the face frame view and the face layer, along with a mouth-open flag. The loop posts
 * 4097 or 4098 to the renderer's handler only when detection switches between found and lost, and
 * drives the sticker music. stopThread ends the loop, after which the tracker is released on this
 * thread.
 */
package com.gallevio.imagelib.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileApiBridge;
import com.evvemex.wangf_cm.cm_facial_landmark.api.CMUtils;
import com.gallevio.imagelib.util.Logger;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer;

class RenderThread extends Thread {

    /**
     * Wall time of the last completed iteration, from before the copy to the end of processing.
     */
    private long frameCostMillis;
    /**
     * Private copy of a frame, so tracking runs without holding the lock on the preview buffer.
     */
    private byte[] frameBuffer;
    final CameraRenderThread renderer;
    /**
     * Filled by the tracker; an entry whose rect is all zeros counts as an empty slot.
     */
    private CMMobileApiBridge.cm_mobile_106_t[] faceResults = new CMMobileApiBridge.cm_mobile_106_t[4];
    private FaceTracker faceTracker;
    /**
     * Volatile so the loop sees the write from stopThread made on another thread.
     */
    private volatile boolean stopped;

    @Override
    public void run() {
        // With no buffers the loop spins at once without sleeping.
        while (!stopped) {
            if (renderer.previewBuffer == null || frameBuffer == null) {
                continue;
            }
            long start = System.currentTimeMillis();
            // Writers of previewBuffer must lock the same array object for this copy to see a
            // whole frame.
            synchronized (renderer.previewBuffer) {

                // A preview frame larger than the local buffer is skipped; continue also releases
                // the lock.
                if (renderer.previewBuffer.length > frameBuffer.length) {
                    continue;
                }

                System.arraycopy(renderer.previewBuffer, 0, frameBuffer, 0, renderer.previewBuffer.length);

            }

            long copyDone = System.currentTimeMillis();

            boolean mirror = renderer.mirrored;
            int orientation = OrientationManager.getOrientationDegrees();

            // XOR 2 swaps orientation values 0↔2 and 1↔3; for example, a mirrored frame at
            // ROTATION_90 with orientation 0 is tracked as 2.
            if (mirror && ((renderer.rotation == Rotation.ROTATION_270 && (orientation & 1) == 1) || (renderer.rotation == Rotation.ROTATION_90 && ( orientation & 1) == 0))) {
                orientation = orientation ^ 2;
            }

            try {
                // Fills faceResults and view.faceInfo and returns the number of faces found.
                int nface = faceTracker.track(frameBuffer, renderer.previewWidth, renderer.previewHeight, orientation, faceResults, renderer.view.faceInfo);
                long trackDone = System.currentTimeMillis();
                // The detailed per-face log is written only while the renderer is paused.
                if (renderer.paused && nface > 0) {
                    Logger.debug("RenderThread", "face info: Score:" + renderer.view.faceInfo[0] + " Roll:" + renderer.view.faceInfo[1] + " Yaw:" + renderer.view.faceInfo[2] + " Pitch:" + renderer.view.faceInfo[3]);
                    for (CMMobileApiBridge.cm_mobile_106_t face : faceResults) {
                        Rect rect = face.getFaceRect();
                        boolean noFace = rect.left == 0 && rect.right == 0 && rect.bottom == 0 && rect.top == 0;
                        Logger.debug("RenderThread_face", "detected faces: " + face.getFaceRect().toString() + ", nface:" + nface);

                        Logger.debug("RenderThread_face", "detected face posinfo: " + " Roll:" + face.poseinfo[0] + " Yaw:" + face.poseinfo[1] + " Pitch:" + face.poseinfo[2]);
                        String pointsStr = "";
                        int i;
                        for (i = 0; i < 106; i++) {
                            pointsStr += "(" + face.points_array[2 * i] + "," + face.points_array[2 * i + 1] + "), ";

                        }
                        Logger.debug("RenderThread", "face points:" + pointsStr);
                    }
                }

                long upFrameStart = 0;
                long upFrameEnd = 0;
                long upTextureEnd = 0;
                if (nface > 0 && faceResults.length > 0 && mirror == renderer.mirrored && renderer.faceLayer != null) {

                    // The faceFlag and noFaceFlag pair makes 4097 go out once for each change from
                    // no face to a face.
                    if (renderer.handler != null && !renderer.view.faceFlag) {
                        renderer.handler.sendEmptyMessage(4097);
                        renderer.view.faceFlag = true;
                        renderer.view.noFaceFlag = false;
                    }

                    ArrayList<FaceLayer.DetectedFace> faceList = new ArrayList<>();
                    for (CMMobileApiBridge.cm_mobile_106_t face : faceResults) {
                        Rect rect = face.getFaceRect();
                        boolean noFace = rect.left == 0 && rect.right == 0 && rect.bottom == 0 && rect.top == 0;
                        if (noFace) {
                            continue;
                        }
                        PointF[] points_array = face.getPointsArray();

                        CameraConfig.getInstance();
                        float topY = points_array[98].y;
                        float bottomY = points_array[102].y;

                        // Mouth counts as open when the lip gap exceeds 0.4 of the reference distance.
                        float topBottom = Math.abs(bottomY - topY);
                        int mouthIndex = 87;
                        float mouthTopBottom = Math.abs(points_array[93].y - points_array[mouthIndex].y);

                        // Example: a gap of 12 over a reference of 20 gives 0.6, so the mouth is
                        // open; if both distances are 0, the ratio is NaN and the test is false.
                        float mouthRaito = topBottom / mouthTopBottom;
                        boolean mouthOpen = mouthRaito > 0.4f;


                        FaceLayer.DetectedFace detectedFace = renderer.faceLayer.new DetectedFace();
                        // Rotates points and rect in place to undo the tracker's rotation before
                        // they are mapped into view space.
                        rotateFaceCoords(faceTracker.getRotation(), renderer.previewWidth, renderer.previewHeight, points_array, rect);
                        // 106 points × 2 coordinates; the arrays returned by getPointsArray must
                        // not hold more than 106 points.
                        float[] pf = new float[212];
                        int i;
                        for (i = 0; i < points_array.length; ++i) {
                            pf[2 * i] = points_array[i].x;
                            pf[2 * i + 1] = points_array[i].y;
                        }

                        // Maps all points in one batch through previewMatrix, then writes them
                        // back into the same PointF objects.
                        renderer.previewMatrix.mapPoints(pf);
                        for (i = 0; i < points_array.length; ++i) {
                            points_array[i].x = pf[2 * i];
                            points_array[i].y = pf[2 * i + 1];
                        }
                        RectF faceRectF = new RectF(rect);
                        renderer.previewMatrix.mapRect(faceRectF);

                        detectedFace.faceRect = faceRectF;
                        detectedFace.keyPointArray = points_array;
                        detectedFace.isMouthOpened = mouthOpen;
                        detectedFace.posInfo = face.poseinfo;
                        faceList.add(detectedFace);
                        // Stops once nface non-empty faces are collected, so later slots in
                        // faceResults are ignored.
                        if (faceList.size() == nface) break;
                    }
                    upFrameStart = System.currentTimeMillis();
                    if (renderer.faceFrameView != null) {
                        renderer.faceFrameView.updateFrameRects(faceList, mirror);
                    }

                    upFrameEnd = System.currentTimeMillis();

                    if (renderer.faceLayer != null) {
                        renderer.faceLayer.updateTexture(faceList, mirror);

                        // When view.state is 0, a background sticker id above 0 starts its music;
                        // otherwise playback is updated with (false, true).
                        if (renderer.view.state == 0) {
                            if (renderer.faceLayer.getCurrentBgStickerId() > 0) {
                                // 开始播放背景音乐
                                renderer.playFaceMusic(renderer.faceLayer.getCurrentBgStickerId());
                                renderer.updateMusicPlayback(true, false);
                            } else {
                                renderer.updateMusicPlayback(false, true);
                            }
                        }
                    }

                    upTextureEnd = System.currentTimeMillis();
                } else {
                    // Sends 4098 once on the change to no face, then clears the frame rects, the
                    // face texture and the music.
                    if (renderer.handler != null && !renderer.view.noFaceFlag) {
                        renderer.handler.sendEmptyMessage(4098);
                        renderer.view.noFaceFlag = true;
                        renderer.view.faceFlag = false;
                    }

                    if (renderer.faceFrameView != null) {
                        renderer.faceFrameView.updateFrameRects(null, false);
                    }

                    if (renderer.faceLayer != null) {
                        renderer.faceLayer.updateTexture(null, false);
                    }
                    renderer.updateMusicPlayback(false, false);
                }

                long end = System.currentTimeMillis();
                frameCostMillis = end - start;

                Logger.debug("RenderThread", "face detect time: copy:" + (copyDone - start) + " detect:" + (trackDone - copyDone) + " upFrame:" + (upFrameEnd - upFrameStart) + " upTexture:" + (upTextureEnd - upFrameEnd) +
                        " pface:" + (end - trackDone) + " total cost:" + (end - start));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only after stopped is set; the tracker is released on this thread, not on the
        // caller's.
        faceTracker.release();
        faceTracker = null;
        frameBuffer = null;
    }

    /**
     * Degree code 1 rotates by 270, 2 by 180 and 3 by 90; any other code leaves points and rect
     * unchanged.
     */
    private static void rotateFaceCoords(int rotateDegree, int renderHeight, int renderWidth, PointF[] points, Rect rect) {
        int i;
        if (rotateDegree == 1) {
            for (i = 0; i < points.length; i++) {
                CMUtils.RotateDeg270(points[i], renderWidth, renderHeight);
            }
            CMUtils.RotateDeg270(rect, renderWidth, renderHeight);
        } else if (rotateDegree == 2) {
            for (i = 0; i < points.length; i++) {
                CMUtils.RotateDeg180(points[i], renderWidth, renderHeight);
            }
            CMUtils.RotateDeg180(rect, renderWidth, renderHeight);
        } else if (rotateDegree == 3) {
            for (i = 0; i < points.length; i++) {
                CMUtils.RotateDeg90(points[i], renderWidth, renderHeight);
            }
            CMUtils.RotateDeg90(rect, renderWidth, renderHeight);
        }
    }

    final void stopThread() {
        stopped = true;
        try {
            // Waits at most one second; if the loop has not exited by then, this returns while the
            // tracker is still live.
            join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    RenderThread(CameraRenderThread renderer) {
        super();
        this.renderer = renderer;
        this.faceTracker = new FaceTracker(renderer.context, renderer.previewWidth, renderer.previewHeight);
        stopped = false;
        frameBuffer = new byte[CameraManager.getInstance().getPreviewWidth() * CameraManager.getInstance().getPreviewHeight() * 2];
    }
}
