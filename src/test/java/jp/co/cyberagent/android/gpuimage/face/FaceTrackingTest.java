/*
 * Checks the face path from tracking to sticker placement. CMMobileMultiTrack61 finds no face
 * until standin_set_faces passes in the 106-point face built by oneFace. A FaceLayer loaded with a
 * one-sprite sticker then follows a DetectedFace, plays its mouth animation on the main looper's
 * timing, and clears when the face leaves. RecordingFaceLayer records requested frame numbers in
 * place of loading bitmaps, and clear() resets the tracker after each test.
 */
package jp.co.cyberagent.android.gpuimage.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileApiBridge;
import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileApiBridge.cm_mobile_106_t;
import com.evvemex.wangf_cm.cm_facial_landmark.api.CMMobileMultiTrack61;
import com.gallevio.baselib.io.StreamUtils;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The face tracker path on its stand-in: no face, no sticker on a face; a face handed in places
 * the sticker on it, and its mouth-open animation plays.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTrackingTest {

    /** The stand-in library's test hook. */
    public interface StandIn extends Library {
        /**
         * Sets the faces that the tracker's next track call will report; returns how many were
         * accepted.
         */
        int standin_set_faces(cm_mobile_106_t[] faces, int count);
    }

    /** Records the frames the layer asks for instead of uploading textures. */
    static class RecordingFaceLayer extends FaceLayer {
        final List<Integer> frames = new ArrayList<>();

        @Override
        public Bitmap loadBitMapFromSdcard(int stickerId, String folderName, int frame) {
            // Frame numbers are kept in request order, so a test can read the animation sequence
            // from this list.
            frames.add(frame);
            return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * JNA loads the native-lib library and binds standin_set_faces to this interface.
     */
    private final StandIn standIn = Native.load("native-lib", StandIn.class);

    @After
    public void clear() {
        // Clears the tracker after each test so faces passed in one test do not show up in the
        // next.
        CMMobileApiBridge.FACESDK_INSTANCE.trackerclear();
    }

    public static cm_mobile_106_t[] oneFace(float mouthGap) {
        // toArray(1) gives a JNA structure array whose element 0 is the face that gets filled in.
        cm_mobile_106_t[] faces = (cm_mobile_106_t[]) new cm_mobile_106_t().toArray(1);
        cm_mobile_106_t face = faces[0];
        face.score = 0.9f;
        face.facerect = new int[]{100, 120, 300, 360};
        for (int i = 0; i < 106; i++) {
            // Point i lies at (100 + i, 120 + i); the x and y for point i are stored at 2i and 2i
            // + 1.
            face.points_array[2 * i] = 100 + i;
            face.points_array[2 * i + 1] = 120 + i;
        }
        // Point 46 is placed at 200,180, which the tests then look for in the tracker output and
        // the sprite position.
        face.points_array[2 * 46] = 200;
        face.points_array[2 * 46 + 1] = 180;
        face.poseinfo = new float[]{5, 0, 0};
        // eye_dist is set to mouthGap truncated to an int.
        face.eye_dist = (int) mouthGap;
        return faces;
    }

    @Test
    public void trackerFindsNoFaceUntilOneIsHandedIn() {
        CMMobileMultiTrack61 tracker = new CMMobileMultiTrack61();
        assertTrue(tracker.trackerinitial(RuntimeEnvironment.getApplication(), 640, 480, 4));
        byte[] frame = new byte[640 * 480 * 3];
        // With no faces passed in, tracking a blank 640x480 frame with 3 bytes per pixel finds 0
        // faces.
        assertEquals(0, tracker.track(frame, 640, 480, 106, 0));

        assertEquals(1, standIn.standin_set_faces(oneFace(0), 1));
        assertEquals(1, tracker.track(frame, 640, 480, 106, 0));
        cm_mobile_106_t[] found = (cm_mobile_106_t[]) new cm_mobile_106_t().toArray(4);
        float[] scores = new float[4];
        // getlandmark fills arrays sized for four faces but reports 1, with the score, rectangle
        // and point 46 copied over unchanged.
        assertEquals(1, tracker.getlandmark(found, scores));
        assertEquals(0.9f, scores[0], 0.0001f);
        assertEquals(new android.graphics.Rect(100, 120, 300, 360), found[0].getFaceRect());
        assertEquals(200f, found[0].getPointsArray()[46].x, 0.001f);
    }

    @Test
    public void stickerFollowsTheFaceAndAnimatesWhileTheMouthIsOpen() throws Exception {
        com.gallevio.imagelib.CdnTestSupport.clearResources();
        // The layout file is written into the sticker directory for id 3001 after clearResources,
        // so setSticker reads only this one sprite entry.
        File dir = new File(FaceLayer.getStickerDir(3001));
        StreamUtils.writeString("[{\"folderName\":\"mouth\",\"frameCount\":2,\"frameDuration\":100,\"motionType\":1,\"alignPoint\":46}]",
                new File(dir, "layout"), "UTF-8");
        RecordingFaceLayer layer = new RecordingFaceLayer();
        assertTrue(layer.setSticker(3001));

        // No face: nothing is drawn on a face.
        layer.updateTexture(null, false);
        assertTrue(layer.getVisibleSprites().isEmpty());

        FaceLayer.DetectedFace face = layer.new DetectedFace();
        face.faceRect = new RectF(100, 120, 300, 360);
        face.keyPointArray = new PointF[106];
        for (int i = 0; i < 106; i++) {
            face.keyPointArray[i] = new PointF(100 + i, 120 + i);
        }
        face.keyPointArray[46] = new PointF(200, 180);
        List<FaceLayer.DetectedFace> faces = new ArrayList<>();
        faces.add(face);

        // Mouth closed: the mouth animation does not play.
        layer.updateTexture(faces, false);
        // A face with its mouth closed requests no frames from the mouth animation.
        assertTrue(layer.frames.isEmpty());

        // Mouth open: frames 0, 1, 0, ... play, one every 100 ms, on the face's key point.
        face.isMouthOpened = true;
        for (int i = 0; i < 3; i++) {
            layer.updateTexture(faces, false);
            // Moving the main looper forward 100 ms per pass lets one frame step run between
            // updates.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Two frames at 100 ms each alternate, 0 then 1 then 0, while the mouth stays open.
        assertEquals("[0, 1, 0]", layer.frames.toString());
        // The face rectangle's width, 300 - 100 = 200, is stored in the static tempFaceRect.
        assertEquals(200f, FaceLayer.tempFaceRect.width(), 0.001f);
        assertEquals(1, layer.getCurrentFaceList().size());
        assertEquals(1, layer.getVisibleSprites().size());
        // The sprite is placed on point 46, at 200,180.
        assertEquals(200f, layer.getVisibleSprites().get(0).getPositionX(), 0.001f);
        assertEquals(180f, layer.getVisibleSprites().get(0).getPositionY(), 0.001f);

        // The face leaves the frame: the sticker goes with it.
        layer.updateTexture(new ArrayList<FaceLayer.DetectedFace>(), false);
        assertTrue(layer.getVisibleSprites().isEmpty());
        assertTrue(layer.getCurrentFaceList().isEmpty());
    }
}
