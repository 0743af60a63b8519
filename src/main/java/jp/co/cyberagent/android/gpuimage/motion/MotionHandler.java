/*
 * Base for sticker animations that play only while a per-face condition holds, which subclasses
 * decide in isMotionOn. enable installs a sticker slice plus a fresh sprite and frame record for
 * each face slot. step advances or resets the frame record of each detected face, and getSprite2d
 * loads the current frame's bitmap into that face's sprite texture. disable drops the slice and
 * frees the textures. The texture calls use GLES20 and need a current GL context.
 */
package jp.co.cyberagent.android.gpuimage.motion;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.face.FaceBean.Item;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer.DetectedFace;
import jp.co.cyberagent.android.gpuimage.face.FaceLayer.FaceBeanSlice;
import jp.co.cyberagent.android.gpuimage.gles.Drawable2d;
import jp.co.cyberagent.android.gpuimage.gles.Sprite2d;

public abstract class MotionHandler {

    public static final int FACE_COUNT = 4;

    protected Drawable2d mRectangleDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);

    protected FaceBeanSlice mFaceBeanSlice;

    protected HashMap<Integer, Sprite2d> mSprite2dMap = new HashMap<Integer, Sprite2d>();

    protected FrameRecorder mFrameRecorder = new FrameRecorder(this);

    public MotionHandler() {

    }

    public void enable(FaceBeanSlice faceBeanSlice) {
        // A null slice or motionType 0 leaves the previous slice and sprites in place.
        if (faceBeanSlice != null && faceBeanSlice.mItem.motionType != 0) {

            boolean isNeedAngle = true;
            // Items in the neck folder get sprites drawn without rotation.
            if (faceBeanSlice.mItem != null && "neck".equalsIgnoreCase(faceBeanSlice.mItem.folderName)) {
                isNeedAngle = false;
            }

            this.mFaceBeanSlice = faceBeanSlice;

            for (int n = 0; n < FACE_COUNT; n++) {
                Sprite2d sprite2d = new Sprite2d(mRectangleDrawable);
                sprite2d.mNeedAngle = isNeedAngle;
                // put returns the sprite that was in this slot before, and its texture is deleted
                // so that re-enabling does not keep old textures.
                deleteTexture(mSprite2dMap.put(n, sprite2d));
                mFrameRecorder.reset(n);
            }
        }
    }

    public void disable() {
        mFaceBeanSlice = null;
        for (Sprite2d sprite2d : mSprite2dMap.values()) {
            deleteTexture(sprite2d);
        }
        mSprite2dMap.clear();
    }

    private void deleteTexture(Sprite2d sprite2d) {
        if (sprite2d != null && sprite2d.getTexture() > 0) {
            GLES20.glDeleteTextures(1, new int[]{sprite2d.getTexture()}, 0);
        }
    }

    public boolean step(ArrayList<DetectedFace> detectedFaceList) {
        if (mFaceBeanSlice == null) {
            return false;
        } else {
            // The list position n is used as the face slot, so positions must stay below
            // FACE_COUNT.
            for (int n = 0; n < detectedFaceList.size(); n++) {
                if (!isMotionOn(detectedFaceList.get(n))) {
                    mFrameRecorder.reset(n);
                    continue;
                }
                mFrameRecorder.step(n);
            }

            return true;
        }
    }

    public abstract boolean isMotionOn(DetectedFace detectedFace);

    public Sprite2d getSprite2d(FaceLayer faceLayer, DetectedFace detectedFace, int faceIndex) {
        if (mFaceBeanSlice == null) {
            return null;
        }

        Item item = mFaceBeanSlice.mItem;

        // Only hand out a sprite when the animation has moved on to a new frame.
        if (isMotionOn(detectedFace) && !mFrameRecorder.isSuspended(faceIndex)) {
            Sprite2d sprite2d = mSprite2dMap.get(faceIndex);

            Bitmap currentBitMap = faceLayer.loadBitMapFromSdcard(mFaceBeanSlice.mStickerId, item.folderName, mFrameRecorder.getCurrentFrame(faceIndex));
            if (currentBitMap == null) {
                return null;
            }

            // Passes the sprite's current texture id, which is -1 right after enable, alongside
            // the bitmap; the returned id replaces it.
            int textureId = OpenGlUtils.loadTexture(currentBitMap, sprite2d.getTexture(), false);

            sprite2d.setTexture(textureId);

            return sprite2d;
        } else {
            return null;
        }
    }
}
