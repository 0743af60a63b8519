package jp.co.cyberagent.android.gpuimage.face;

import java.util.List;

/**
 * A sticker package's layout: one item per folder of frames (0.png .. frameCount-1.png).
 */
public class FaceBean {
    public List<Item> itemList;

    public static class Item {
        public String folderName;
        public int frameCount;
        /** Milliseconds per frame. */
        public int frameDuration;
        /** Times the frames play before holding the last one; 0 loops for ever. */
        public int animateLoop;
        /** 0 plays all the time; 1 plays while the mouth is open (MotionHandlerFactory). */
        public int motionType;
        /** The key point (0..105) the sticker's centre sits on. */
        public int alignPoint;
        /** The sticker's width over the face's width. */
        public float scaleWidth = 1f;
        /** Shifts of the centre, in face widths. */
        public float offsetX;
        public float offsetY;
    }
}
