package jp.co.cyberagent.android.gpuimage.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.gallevio.baselib.resources.ResourcePaths;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.gles.Drawable2d;
import jp.co.cyberagent.android.gpuimage.gles.Sprite2d;
import jp.co.cyberagent.android.gpuimage.gles.Texture2dProgram;
import jp.co.cyberagent.android.gpuimage.motion.MotionHandler;
import jp.co.cyberagent.android.gpuimage.motion.MotionHandlerFactory;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Draws the current face sticker on the faces the tracker found: one sprite per layout item and
 * face, placed on the item's key point and scaled to the face. Items with a motion type animate
 * through their MotionHandler; the others show their first frame.
 */
public class FaceLayer {

    /** The last face placed by updateTexture, in preview pixels. */
    public static final RectF tempFaceRect = new RectF();

    private final Drawable2d rectangle = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
    private final List<FaceBeanSlice> slices = new ArrayList<>();
    private ArrayList<DetectedFace> currentFaces = new ArrayList<>();
    private int currentStickerId;
    private int currentBgStickerId;
    private boolean mirrored;

    /** One item of the current sticker with its sprites, one per face slot. */
    public class FaceBeanSlice {
        public FaceBean.Item mItem;
        public int mStickerId;
        MotionHandler motionHandler;
        final Map<Integer, Sprite2d> sprites = new HashMap<>();
        int staticTexture = OpenGlUtils.NO_TEXTURE;
    }

    /** A face the tracker found in the current frame. */
    public class DetectedFace {
        public RectF faceRect;
        public PointF[] keyPointArray;
        public boolean isMouthOpened;
        public float[] posInfo;
        public ArrayList<FrameRect> frameRectList;
    }

    public static String getStickerDir(int stickerId) {
        return ResourcePaths.rootDir + "/.FaceSticker/" + stickerId + File.separator;
    }

    /** The package's layout as a FaceBean's JSON, or null when it has none. */
    public static String getFaceJsonFromSdcard(int stickerId) {
        String text = readText(new File(getStickerDir(stickerId), "layout"));
        return text == null ? null : "{itemList:" + text + "}";
    }

    /** A suite's filter and beauty levels, or null when the package has no config. */
    public static StickerConfig getStickerConfig(int stickerId) {
        String text = readText(new File(getStickerDir(stickerId), "config"));
        try {
            return text == null ? null : new Gson().fromJson(text, StickerConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readText(File file) {
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8")) {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return sb.toString();
    }

    /** Frame n of an item's folder, or null when missing. */
    public Bitmap loadBitMapFromSdcard(int stickerId, String folderName, int frame) {
        File file = new File(getStickerDir(stickerId) + folderName, frame + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Shows the sticker with this id (0 shows none). Returns false when its layout is missing. */
    public boolean setSticker(int stickerId) {
        clearSticker();
        if (stickerId <= 0) {
            return true;
        }
        FaceBean bean = null;
        String json = getFaceJsonFromSdcard(stickerId);
        try {
            bean = json == null ? null : new Gson().fromJson(json, FaceBean.class);
        } catch (Exception e) {
            bean = null;
        }
        if (bean == null || bean.itemList == null) {
            return false;
        }
        currentStickerId = stickerId;
        for (FaceBean.Item item : bean.itemList) {
            FaceBeanSlice slice = new FaceBeanSlice();
            slice.mItem = item;
            slice.mStickerId = stickerId;
            slice.motionHandler = MotionHandlerFactory.get(item.motionType);
            if (slice.motionHandler != null) {
                slice.motionHandler.enable(slice);
            }
            slices.add(slice);
            if (item.folderName != null && item.folderName.contains("background")) {
                currentBgStickerId = stickerId;
            }
        }
        return true;
    }

    public void clearSticker() {
        for (FaceBeanSlice slice : slices) {
            if (slice.motionHandler != null) {
                slice.motionHandler.disable();
            }
            if (slice.staticTexture != OpenGlUtils.NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{slice.staticTexture}, 0);
                slice.staticTexture = OpenGlUtils.NO_TEXTURE;
            }
        }
        slices.clear();
        currentStickerId = 0;
        currentBgStickerId = 0;
    }

    public int getCurrentStickerId() {
        return currentStickerId;
    }

    /** The sticker id of a sticker with a background item (its music plays), else 0. */
    public int getCurrentBgStickerId() {
        return currentBgStickerId;
    }

    public ArrayList<DetectedFace> getCurrentFaceList() {
        return currentFaces;
    }

    /**
     * Takes the faces of the current frame (null or empty: no face) and moves each item's sprites
     * onto them; animated items step their frames.
     */
    public void updateTexture(List<DetectedFace> faces, boolean mirror) {
        ArrayList<DetectedFace> list = new ArrayList<>();
        if (faces != null) {
            for (int i = 0; i < faces.size() && i < MotionHandler.FACE_COUNT; i++) {
                list.add(faces.get(i));
            }
        }
        currentFaces = list;
        mirrored = mirror;
        for (FaceBeanSlice slice : slices) {
            if (list.isEmpty()) {
                slice.sprites.clear();
                continue;
            }
            if (slice.motionHandler != null) {
                slice.motionHandler.step(list);
            }
            for (int i = 0; i < list.size(); i++) {
                DetectedFace face = list.get(i);
                Sprite2d sprite = slice.sprites.get(i);
                if (slice.motionHandler != null) {
                    Sprite2d next = slice.motionHandler.getSprite2d(this, face, i);
                    if (next != null) {
                        sprite = next;
                    }
                } else if (sprite == null) {
                    sprite = new Sprite2d(rectangle);
                    if (slice.staticTexture == OpenGlUtils.NO_TEXTURE) {
                        Bitmap bitmap = loadBitMapFromSdcard(slice.mStickerId, slice.mItem.folderName, 0);
                        if (bitmap != null) {
                            slice.staticTexture = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                        }
                    }
                    sprite.setTexture(slice.staticTexture);
                }
                if (sprite != null) {
                    place(sprite, slice.mItem, face);
                    slice.sprites.put(i, sprite);
                }
            }
            for (int i = list.size(); i < MotionHandler.FACE_COUNT; i++) {
                slice.sprites.remove(i);
            }
        }
    }

    private void place(Sprite2d sprite, FaceBean.Item item, DetectedFace face) {
        RectF rect = face.faceRect;
        tempFaceRect.set(rect);
        float width = rect.width();
        PointF anchor = face.keyPointArray != null && item.alignPoint >= 0 && item.alignPoint < face.keyPointArray.length
                ? face.keyPointArray[item.alignPoint] : new PointF(rect.centerX(), rect.centerY());
        float x = anchor.x + item.offsetX * width;
        float y = anchor.y + item.offsetY * width;
        sprite.setPosition(mirrored ? -x : x, y);
        float size = width * item.scaleWidth;
        sprite.setScale(size, size);
        if (face.posInfo != null && face.posInfo.length > 0) {
            sprite.setRotation(face.posInfo[0], 0, 0);
        }
    }

    /** The sprites showing now, for every item and face. */
    public List<Sprite2d> getVisibleSprites() {
        List<Sprite2d> result = new ArrayList<>();
        for (FaceBeanSlice slice : slices) {
            result.addAll(slice.sprites.values());
        }
        return result;
    }

    public void draw(Texture2dProgram program, float[] projection) {
        for (Sprite2d sprite : getVisibleSprites()) {
            sprite.draw(program, projection);
        }
    }
}
