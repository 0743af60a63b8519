/*
 * Draws four corner bitmaps around one facial region and works out from a touch which region the
 * user picked. hitTestFace stores the faces and the touch, then names a part from the key point
 * nearest the touch and reports it through the callbacks. updateFrameRects turns that part's key
 * points into rotated FrameRect entries on each face, and onDraw paints corners for every entry.
 * The three share detectedFaces, touchPoint and selectedPart under lock, so nothing is drawn until
 * hitTestFace has set a part and setViewSize has set a nonzero size. If decoding the bitmaps
 * throws in the constructor, the view hides itself and draws nothing.
 */
package com.gallevio.imagelib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.gallevio.imagelib.R;
import com.gallevio.imagelib.common.CameraPreferences;
import com.gallevio.imagelib.common.DisplayUtils;
import com.gallevio.imagelib.log.Logger;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.face.FaceLayer;
import jp.co.cyberagent.android.gpuimage.face.FrameRect;

public class FaceFrameView extends View {

    /**
     * Only called when hitTestFace gets isValid true. onSuccess receives the part when the delete
     * corner is tapped; every other outcome, a successful selection included, goes to onFailure
     * with the part name or an empty string.
     */
    private ResultCallback onClickFrameListener;
    private final String tag = "FaceFrameView";
    private Paint paint;
    private Bitmap leftTopBitmap, leftBottomBitmap, rightTopBitmap, rightBottomBitmap, deleteBitmap;
    /**
     * Full-size bounds of each corner bitmap, moved by onDraw with offsetTo. The size of
     * leftTopRect is also the reference for the draw offset and the scale of all four corners.
     */
    private RectF leftTopRect, leftBottomRect, rightBottomRect, rightTopRect;

    /**
     * Hit area for the delete icon, the full size of the right-top bitmap. onDraw moves it to the
     * right-top corner of the last frame flagged showDeleteBitmap, and hitTestFace tests touches
     * against it.
     */
    private RectF rightTopDeleteRect;
    private PointF touchPoint;
    private int viewWidth, viewHeight;
    /**
     * Half the left-top bitmap size, used as insets or padding when the part rectangles are built.
     */
    public float halfFrameWidth, halfFrameHeight;
    /**
     * Extra height added above the hair line, scaled by the face width relative to the view width.
     */
    private float hairFrameHeight;
    private ArrayList<FaceLayer.DetectedFace> detectedFaces;
    /**
     * Set once by the constructor and checked by every drawing and hit-test entry point.
     */
    private volatile boolean loadFailed;
    private Resources resources;
    /**
     * An empty string means no part is selected; otherwise it holds one of hair, nose, eyes,
     * mouth, neck or cheek.
     */
    private String selectedPart;
    /**
     * pointMatrix rotates key points about a part centre so the part's box can be taken
     * axis-aligned. rectMatrix is reset to identity before each mapRect.
     */
    private Matrix rectMatrix, pointMatrix;
    private float scaleFactor;
    /**
     * Dimensions in pixels, multiplied by faceRect width over viewWidth so that frames grow with
     * the face.
     */
    private float neckBaseSize;
    private float hairBaseSize;
    private boolean deleteEnabled;
    /**
     * Navigation bar height, taken off the view height in setViewSize when full preview applies.
     */
    private int previewOffset;
    private boolean isFullPreview;
    /**
     * Reused on every draw: each corner rect shrunk about its own centre by frameRect.scale.
     */
    private RectF leftTopDestRect, leftBottomDestRect, rightTopDestRect, rightBottomDestRect;
    /**
     * Guards the face list, touch point and selected part, so that drawing, clearing, hit testing
     * and rect updates see them together.
     */
    private Object lock = new Object();
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Checked before taking the lock as a cheap early exit; the list is read again inside the
        // lock.
        if (loadFailed || detectedFaces == null || detectedFaces.size() <= 0 || touchPoint == null || TextUtils.isEmpty(selectedPart) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        synchronized (lock) {
            ArrayList<FaceLayer.DetectedFace> faces = detectedFaces;
            if (faces != null && faces.size() > 0) {
                for (int i = 0; i < faces.size(); i++) {
                    FaceLayer.DetectedFace df = faces.get(i);
                    if (df == null || df.frameRectList == null || df.frameRectList.size() <= 0) {
                        continue;
                    }
                    for (int j = 0, size = df.frameRectList.size(); j < size; j++) {
                        FrameRect frameRect = df.frameRectList.get(j);
                        if (frameRect == null) {
                            continue;
                        }
                        canvas.save();
                        // Pivot is the rect centre plus the frame's offsetCenter, so for hair and
                        // neck the rotation turns about an edge row rather than the middle.
                        canvas.rotate(frameRect.degrees, (frameRect.rect.centerX() + frameRect.offsetCenterX), (frameRect.rect.centerY() + frameRect.offsetCenterY));
                        RectF rect = frameRect.rect;
                        PointF imagePoint = new PointF();
                        // A scale below 1 shrinks the bitmap symmetrically: scale 0.6 gives
                        // percent 0.4, top 0.2 and bottom 0.8, so a 60px corner is drawn over its
                        // middle 36px.
                        float percent = 1 - frameRect.scale;
                        float top = percent / 2;
                        float bottom = 1 - percent / 2;
                        // Every corner is centred on its rect corner using half the left-top
                        // bitmap size, which assumes all four bitmaps share that size.
                        float drawOffsetX = leftTopRect.width() * 0.5f;
                        float drawOffsetY = leftTopRect.height() * 0.5f;

                        if (leftTopBitmap != null) {
                            imagePoint.x = rect.left - drawOffsetX;
                            imagePoint.y = rect.top - drawOffsetY;
                            leftTopRect.offsetTo(imagePoint.x, imagePoint.y);
                            leftTopDestRect.set(imagePoint.x + leftTopRect.width() * top, imagePoint.y + leftTopRect.height() * top, imagePoint.x + leftTopRect.width() * bottom, imagePoint.y + leftTopRect.height() * bottom);
                            canvas.drawBitmap(leftTopBitmap, null, leftTopDestRect, paint);
                        }

                        if (leftBottomBitmap != null) {
                            imagePoint.x = rect.left - drawOffsetX;
                            imagePoint.y = rect.bottom - drawOffsetY;
                            leftBottomRect.offsetTo(imagePoint.x, imagePoint.y);
                            leftBottomDestRect.set(imagePoint.x + leftBottomRect.width() * top, imagePoint.y + leftBottomRect.height() * top, imagePoint.x + leftBottomRect.width() * bottom, imagePoint.y + leftBottomRect.height() * bottom);
                            canvas.drawBitmap(leftBottomBitmap, null, leftBottomDestRect, paint);
                        }
                        if (rightTopBitmap != null && deleteBitmap != null) {
                            imagePoint.x = rect.right - drawOffsetX;
                            imagePoint.y = rect.top - drawOffsetY;
                            rightTopRect.offsetTo(imagePoint.x, imagePoint.y);
                            rightTopDestRect.set(imagePoint.x + rightTopRect.width() * top, imagePoint.y + rightTopRect.height() * top, imagePoint.x + rightTopRect.width() * bottom, imagePoint.y + rightTopRect.height() * bottom);
                            // The delete hit area follows only flagged frames, and it keeps the
                            // full bitmap size even when the drawn corner is shrunk.
                            if (frameRect.showDeleteBitmap) {
                                rightTopDeleteRect.offsetTo(rightTopDestRect.left, rightTopDestRect.top);
                            }

                            // The delete icon replaces the right-top corner only when the frame is
                            // flagged and deletion is enabled.
                            canvas.drawBitmap((frameRect.showDeleteBitmap && deleteEnabled) ? deleteBitmap : rightTopBitmap, null, rightTopDestRect, paint);
                        }
                        if (rightBottomBitmap != null) {
                            imagePoint.x = rect.right - drawOffsetX;
                            imagePoint.y = rect.bottom - drawOffsetY;
                            rightBottomRect.offsetTo(imagePoint.x, imagePoint.y);
                            rightBottomDestRect.set(imagePoint.x + rightBottomRect.width() * top, imagePoint.y + rightBottomRect.height() * top, imagePoint.x + rightBottomRect.width() * bottom, imagePoint.y + rightBottomRect.height() * bottom);
                            canvas.drawBitmap(rightBottomBitmap, null, rightBottomDestRect, paint);
                        }
                        canvas.restore();
                    }
                }
            }
        }
    }

    public FaceFrameView(Context context) {
        this(context, null);
    }

    public void setOnClickFrameAction(ResultCallback callback) {
        onClickFrameListener = callback;
    }

    /**
     * Decodes the corner bitmaps once. Every later draw reuses them and the rects derived from
     * them.
     */
    public FaceFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = getResources();

        setVisibility(VISIBLE);
        selectedPart = "";
        hairBaseSize = resources.getDimension(R.dimen.imagelib_dp180);
        neckBaseSize = resources.getDimension(R.dimen.imagelib_dp80);
        rectMatrix = new Matrix();
        pointMatrix = new Matrix();
        deleteEnabled = false;
        // These two values decide in setViewSize whether the navigation bar height is removed from
        // the usable height.
        previewOffset = DisplayUtils.getNavigationBarHeight();
        isFullPreview = DisplayUtils.hasNavigationBar(getContext());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        try {
            // decodeResource returns null when it cannot decode, so the getWidth calls below throw
            // and land in the catch block.
            leftTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_left_top_frame);
            leftBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_left_bottom_frame);
            rightTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_right_top_frame);
            rightBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_right_bottom_frame);
            deleteBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_right_top_delete_frame);
            leftTopRect = new RectF(0, 0, leftTopBitmap.getWidth(), leftTopBitmap.getHeight());
            leftBottomRect = new RectF(0, 0, leftBottomBitmap.getWidth(), leftBottomBitmap.getHeight());
            rightTopRect = new RectF(0, 0, rightTopBitmap.getWidth(), rightTopBitmap.getHeight());
            rightBottomRect = new RectF(0, 0, rightBottomBitmap.getWidth(), rightBottomBitmap.getHeight());
            rightTopDeleteRect = new RectF(rightTopRect);

            // Starting values only; onDraw overwrites every coordinate with set before drawing.
            leftTopDestRect = new RectF(leftTopRect);
            leftBottomDestRect = new RectF(leftBottomRect);
            rightTopDestRect = new RectF(rightBottomRect);
            rightBottomDestRect = new RectF(rightTopDeleteRect);

            halfFrameWidth = leftTopRect.width() * 0.5f;
            halfFrameHeight = leftTopRect.height() * 0.5f;
            loadFailed = false;
        } catch (Exception e) {
            // Clears the state the early exits depend on, so onDraw and updateFrameRects return at
            // once and hitTestFace reports failure.
            loadFailed = true;
            leftTopBitmap = null;
            leftBottomBitmap = null;
            rightTopBitmap = null;
            rightBottomBitmap = null;
            setVisibility(View.GONE);
        }
    }

    /**
     * Example: with the "full" preference, a navigation bar, height 2000 and offset 120,
     * viewHeight becomes 1880. This is the height used to flip y coordinates.
     */
    public final void setViewSize(int width, int height) {
        viewWidth = width;
        if ("full".equals(CameraPreferences.getInstance().getStringWithDefault("pref_camera_preview_key"))
                && isFullPreview) {
            viewHeight = height - previewOffset;
        } else {
            viewHeight = height;
        }
    }

    public final void setDeleteEnabled(boolean enabled) {
        deleteEnabled = enabled;
    }

    /**
     * Drops the faces and the touch point as well as the part, so onDraw stops drawing until the
     * next hit test.
     */
    public final void clearSelection() {
        synchronized (lock) {
            touchPoint = null;
            detectedFaces = null;
            selectedPart = "";
            postInvalidate();
        }
    }

    /**
     * Returns true only when a face accepts the touch and a part is selected. The optional
     * callback receives the resulting part, empty on a miss; the listener is used only when
     * isValid is true.
     */
    public final boolean hitTestFace(PointF p, ArrayList<FaceLayer.DetectedFace> faces, boolean isValid, StringCallback callback) {
        synchronized (lock) {
            detectedFaces = faces;
            touchPoint = p;

            // Checked first: a touch inside the delete corner while a part is selected and
            // deletion is enabled reports that part through onSuccess and clears the selection.
            // The touch y is flipped to match the view coordinates of the delete rect.
            if (deleteEnabled && !TextUtils.isEmpty(selectedPart) && rightTopDeleteRect != null && touchPoint != null && rightTopDeleteRect.contains(touchPoint.x, viewHeight - touchPoint.y)) {
                if (isValid && onClickFrameListener != null) {
                    onClickFrameListener.onSuccess(selectedPart);
                }
                selectedPart = "";
                postInvalidate();
                // A tap on delete never counts as a selection, even though the part was just
                // reported.
                return false;
            }
            // touchPoint is null only when p was null.
            if (loadFailed || touchPoint == null) {
                if (isValid && onClickFrameListener != null) {
                    onClickFrameListener.onFailure("");
                }
                return false;
            }

            if (faces == null || faces.size() <= 0) {
                if (isValid && onClickFrameListener != null) {
                    onClickFrameListener.onFailure("");
                }
                return false;
            }
            // Stops at the first face that accepts the touch. Each face that rejects it clears
            // selectedPart, so a miss leaves it empty unless every entry was null.
            for (FaceLayer.DetectedFace df : faces) {
                if (df == null) {
                    continue;
                }
                PointF[] ponits = df.keyPointArray;
                // Find the key point nearest to the touch.
                float minDistance = Float.MAX_VALUE;
                int minIndex = 0;
                for (int i = 0; i < ponits.length; i++) {
                    float dx = ponits[i].x - touchPoint.x;
                    float dy = ponits[i].y - touchPoint.y;
                    // Squared distance avoids a square root, so the thresholds below are squared
                    // pixel distances.
                    float distance = (dx * dx + dy * dy);
                    if (distance < minDistance) {
                        minDistance = distance;
                        minIndex = i;
                    }
                }
                // Tested in raw touch coordinates, unlike the delete hit test, which flips y.
                boolean isInRect = df.faceRect.contains(touchPoint.x, touchPoint.y);
                String partName;
                // The nearest index picks the part by fixed ranges. Neck needs indices 12 to 21
                // and a touch outside the face rect; for example index 15 inside the rect falls
                // through to cheek.
                if (minIndex >= 33 && minIndex <= 42) {
                    partName = "hair";
                } else if (minIndex >= 43 && minIndex <= 51 || minIndex >= 80 && minIndex <= 83) {
                    partName = "nose";
                } else if (minIndex >= 52 && minIndex <= 79 || minIndex >= 104 && minIndex <= 105) {
                    partName = "eyes";
                } else if (minIndex >= 84 && minIndex <= 103) {
                    partName = "mouth";
                } else if (minIndex >= 12 && minIndex <= 21 && !isInRect) {
                    partName = "neck";
                } else {
                    partName = "cheek";
                }
                // Accepts a touch within 120px (squared 14400) inside the face rect. Neck is
                // always accepted, and hair is accepted up to a squared 115200, about 339px, even
                // outside the rect.
                if (minDistance < 120 * 120 && isInRect
                        || partName.equals("neck")
                        || (partName.equals("hair") && minDistance < 115200)) {
                    selectedPart = partName;

                    if (callback != null) {
                        callback.onResult(selectedPart);
                    }
                    if (isValid && onClickFrameListener != null) {
                        // On success the listener's onFailure receives the part name, not an empty
                        // string.
                        onClickFrameListener.onFailure(selectedPart);
                    }
                    return true;
                } else {
                    selectedPart = "";
                }
            }

            if (callback != null) {
                callback.onResult(selectedPart);
            }
            if (isValid && onClickFrameListener != null) {
                onClickFrameListener.onFailure(selectedPart);
            }
            return false;
        }
    }

    /**
     * Appends one FrameRect per face, or two for cheek, to each non-null face's frameRectList.
     * This method never removes entries, so whatever list the faces carry keeps growing on every
     * call.
     */
    public final void updateFrameRects(ArrayList<FaceLayer.DetectedFace> faces, boolean isFront) {
        synchronized (lock) {
            detectedFaces = faces;
            // Stores the faces even when it bails out, so onDraw still sees the latest list.
            if (loadFailed || TextUtils.isEmpty(selectedPart) || touchPoint == null || faces == null || faces.size() <= 0 || viewWidth == 0 || viewHeight == 0) {
                postInvalidate();
                return;
            }
            for (FaceLayer.DetectedFace face : faces) {
                if (face == null || TextUtils.isEmpty(selectedPart)) {
                    continue;
                }

                PointF[] keyPointArray = face.keyPointArray;
                RectF faceRect = face.faceRect;
                FrameRect frameRect = new FrameRect();
                RectF rect = new RectF();
                FrameRect frameRect2 = null;
                RectF rect2 = null;

                // Angle in degrees of the line from key point 40 to key point 35.
                float faceDegree;
                float selfDx = keyPointArray[35].x - keyPointArray[40].x;
                float selfDy = keyPointArray[35].y - keyPointArray[40].y;
                // Fixes the atan quadrant so the result lies in [0, 360). For example dx 10, dy 0
                // gives 90; dx 0, dy -10 gives 180; dx -10, dy 10 gives -45 + 360 = 315.
                if (selfDy == 0) {
                    faceDegree = (selfDx >= 0 ? 90 : 270);
                } else {
                    double alpha = Math.atan(selfDx / selfDy);
                    faceDegree = (float) (alpha * 180 / Math.PI);
                    if (selfDx >= 0) {
                        faceDegree += (selfDy < 0 ? 180 : 0);
                    } else {
                        faceDegree += (selfDy >= 0 ? 360 : 180);
                    }
                }
                float degree;
                // Front and back cameras turn in opposite senses: a faceDegree of 90 gives 0 for
                // front and 180 for back.
                if (isFront) {
                    degree = faceDegree - 90;
                } else {
                    degree = (faceDegree + 90) % 360;
                }
                if (face.posInfo != null) {
                    Logger.log(tag,"edit rect degree:" + degree+" Roll:"+face.posInfo[0]+" Yaw:"+face.posInfo[1]+" Pitch:"+face.posInfo[2]);
                }
                if (selectedPart.equals("hair")) {
                    float centerX = (keyPointArray[35].x + keyPointArray[40].x) * 0.5f;
                    float centerY = (keyPointArray[35].y + keyPointArray[40].y) * 0.5f;
                    float[] doublePoint0 = {keyPointArray[33].x, keyPointArray[33].y};
                    float[] doublePoint1 = {keyPointArray[35].x, keyPointArray[35].y};
                    float[] doublePoint2 = {keyPointArray[40].x, keyPointArray[40].y};
                    float[] doublePoint3 = {keyPointArray[42].x, keyPointArray[42].y};

                    // Example: a base size of 540px, a face 360px wide and a view 1080px wide give
                    // a hair height of 180px.
                    hairFrameHeight = hairBaseSize * faceRect.width() / viewWidth;
                    // Positive for the front camera, so the box is inset by half a corner;
                    // negative for the back camera, which widens it instead.
                    float offset = (isFront ? halfFrameWidth : -halfFrameWidth);
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    pointMatrix.mapPoints(doublePoint2);
                    pointMatrix.mapPoints(doublePoint3);

                    // Y is flipped as viewHeight minus y, matching the flip in the delete hit
                    // test. The top is raised by hairFrameHeight above point 35.
                    rect.set((doublePoint0[0] + offset), (viewHeight - (doublePoint1[1] + hairFrameHeight)), (doublePoint3[0] - offset), (viewHeight - (doublePoint2[1])));
                    frameRect.offsetCenterX = 0;
                    // Moves the pivot down by half the added height, to viewHeight minus the mean
                    // y of points 35 and 40.
                    frameRect.offsetCenterY = hairFrameHeight * 0.5f;

                } else if (selectedPart.equals("eyes")) {
                    float centerX = (keyPointArray[61].x + keyPointArray[52].x) * 0.5f;
                    float centerY = (keyPointArray[61].y + keyPointArray[52].y) * 0.5f;
                    float[] doublePoint0 = {keyPointArray[52].x, keyPointArray[52].y, keyPointArray[72].x, keyPointArray[72].y};
                    float[] doublePoint1 = {keyPointArray[61].x, keyPointArray[61].y, keyPointArray[76].x, keyPointArray[76].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    float off = isFront ? halfFrameWidth : -halfFrameWidth;
                    // X spans points 52 to 61 and y spans points 72 to 76, padded by a quarter of
                    // a corner on each side.
                    rect.set((doublePoint0[0] + off * 0.5f), (viewHeight - doublePoint0[3] - halfFrameHeight * 0.5f), (doublePoint1[0] - off * 0.5f), (viewHeight - doublePoint1[3] + halfFrameHeight * 0.5f));

                } else if (selectedPart.equals("nose")) {
                    float centerX = (keyPointArray[80].x + keyPointArray[81].x) * 0.5f;
                    float centerY = (keyPointArray[80].y + keyPointArray[81].y) * 0.5f;
                    float[] doublePoint0 = {keyPointArray[80].x, keyPointArray[80].y, keyPointArray[81].x, keyPointArray[81].y};
                    float[] doublePoint1 = {keyPointArray[49].x, keyPointArray[49].y, keyPointArray[44].x, keyPointArray[44].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    // X spans points 80 to 81 and y spans points 44 to 49, pulled in by an eighth
                    // of the corner width.
                    rect.set(doublePoint0[0], (viewHeight - doublePoint1[3] + halfFrameWidth * 0.25f), doublePoint0[2], (viewHeight - doublePoint1[1] - halfFrameWidth * 0.25f));

                } else if (selectedPart.equals("mouth")) {
                    float centerX = (keyPointArray[84].x + keyPointArray[90].x) * 0.5f;
                    float centerY = (keyPointArray[84].y + keyPointArray[90].y) * 0.5f;
                    float[] doublePoint0 = {keyPointArray[84].x, keyPointArray[84].y, keyPointArray[90].x, keyPointArray[90].y};
                    float[] doublePoint1 = {keyPointArray[87].x, keyPointArray[87].y, keyPointArray[93].x, keyPointArray[93].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    float off = isFront ? halfFrameWidth : -halfFrameWidth;
                    off *= 0.25f;

                    // X spans points 84 to 90, inset by an eighth of a corner; y spans points 87
                    // to 93.
                    rect.set((doublePoint0[0] + off), (viewHeight - doublePoint1[1] - halfFrameWidth * 0.25f), (doublePoint0[2] - off), (viewHeight - doublePoint1[3] + halfFrameWidth * 0.25f));

                } else if (selectedPart.equals("neck")) {
                    float centerX = keyPointArray[16].x;
                    float centerY = keyPointArray[16].y;
                    float[] doublePoint0 = {keyPointArray[13].x, keyPointArray[13].y};
                    float[] doublePoint1 = {keyPointArray[16].x, keyPointArray[16].y};
                    float[] doublePoint2 = {keyPointArray[19].x, keyPointArray[19].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    pointMatrix.mapPoints(doublePoint2);
                    // Neck depth below point 16, scaled like hairFrameHeight: a base of 240px with
                    // a face a third of the view wide gives 80px.
                    scaleFactor = faceRect.width() * neckBaseSize / viewWidth;
                    float offset = (isFront ? halfFrameWidth : -halfFrameWidth);
                    rect.set((doublePoint0[0] + offset), viewHeight - doublePoint1[1], (doublePoint2[0] - offset), viewHeight - (doublePoint1[1] - scaleFactor));
                    frameRect.offsetCenterX = 0;
                    // Puts the pivot on the top edge, the flipped row of point 16.
                    frameRect.offsetCenterY = -scaleFactor * 0.5f;

                } else if (selectedPart.equals("cheek")) {
                    float centerX = (keyPointArray[4].x + keyPointArray[73].x) * 0.5f;
                    float centerY = (keyPointArray[6].y + keyPointArray[73].y) * 0.5f;
                    float[] doublePoint0 = {keyPointArray[2].x, keyPointArray[2].y};
                    float[] doublePoint1 = {keyPointArray[6].x, keyPointArray[6].y};
                    float[] doublePoint2 = {keyPointArray[73].x, keyPointArray[73].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX, centerY);
                    pointMatrix.mapPoints(doublePoint2);
                    pointMatrix.mapPoints(doublePoint0);
                    pointMatrix.mapPoints(doublePoint1);
                    rect.set(doublePoint0[0], (viewHeight - doublePoint0[1]), doublePoint2[0], (viewHeight - doublePoint1[1]));
                    // Each cheek gets its own rect, and only one of them carries the delete icon:
                    // the first for the front camera, the second otherwise.
                    frameRect.showDeleteBitmap = isFront;

                    frameRect2 = new FrameRect();
                    rect2 = new RectF();
                    float centerX2 = (keyPointArray[76].x + keyPointArray[28].x) * 0.5f;
                    float centerY2 = (keyPointArray[30].y + keyPointArray[26].y) * 0.5f;
                    float[] doublePoint3 = {keyPointArray[30].x, keyPointArray[30].y};
                    float[] doublePoint4 = {keyPointArray[26].x, keyPointArray[26].y};
                    float[] doublePoint5 = {keyPointArray[76].x, keyPointArray[76].y};
                    pointMatrix.reset();
                    pointMatrix.postRotate(degree, centerX2, centerY2);
                    pointMatrix.mapPoints(doublePoint5);
                    pointMatrix.mapPoints(doublePoint4);
                    pointMatrix.mapPoints(doublePoint3);

                    rect2.set(doublePoint5[0], (viewHeight - doublePoint3[1]), doublePoint3[0], (viewHeight - doublePoint4[1]));
                    frameRect2.showDeleteBitmap = !isFront;
                }
                rectMatrix.reset();
                if (face.frameRectList == null) {
                    face.frameRectList = new ArrayList<FrameRect>();
                }
                rectMatrix.mapRect(rect);
                frameRect.degrees = degree;
                frameRect.rect = rect;

                float rectWidth = rect.width();
                float rectHeight = rect.height();
                // Corners shrink only when the part rect is smaller than one corner bitmap. With a
                // 60x60 bitmap and a 30x90 rect, only the width is short, so scale is 0.5.
                if (rectHeight < leftTopRect.height() && rectWidth < leftTopRect.width()) {
                    frameRect.scale = Math.min(Math.min(rectWidth / leftTopRect.width(), rectHeight / leftTopRect.height()), 1f);
                } else if (rectHeight < leftTopRect.height()) {
                    frameRect.scale = Math.min(rectHeight / leftTopRect.height(), 1f);
                } else if (rectWidth < leftTopRect.width()) {
                    frameRect.scale = Math.min(rectWidth / leftTopRect.width(), 1f);
                } else {
                    frameRect.scale = 1f;
                }
                face.frameRectList.add(frameRect);

                if (rect2 != null && frameRect2 != null) {
                    rectMatrix.mapRect(rect2);
                    frameRect2.degrees = degree;
                    frameRect2.rect = rect2;
                    // The second cheek frame reuses the first one's scale and angle and is not
                    // measured on its own.
                    frameRect2.scale = frameRect.scale;
                    face.frameRectList.add(frameRect2);
                }
            }
            postInvalidate();
        }
    }

}
