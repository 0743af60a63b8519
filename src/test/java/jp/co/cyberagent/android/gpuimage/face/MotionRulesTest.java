/*
 * Checks sticker animation loop limits, the lookup between organ names and ids, and two ways of
 * comparing beauty settings. The animation test overrides loadBitMapFromSdcard to record frame
 * numbers and moves the main looper forward 100 ms between updates. The settings test shows that
 * sameFilterAs and sameAdjustAs can disagree about the same pair of objects.
 */
package jp.co.cyberagent.android.gpuimage.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.imagelib.CdnTestSupport;
import com.gallevio.imagelib.resources.facesticker.FaceFilterParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Animation loops hold their last frame; organ names and ids; beauty settings compared. */
@RunWith(RobolectricTestRunner.class)
public class MotionRulesTest {

    @Test
    public void animationHoldsItsLastFrameAfterItsLoops() throws Exception {
        CdnTestSupport.clearResources();
        // animateLoop 1 limits the two-frame animation to a single pass.
        StreamUtils.writeString("[{\"folderName\":\"mouth\",\"frameCount\":2,\"frameDuration\":100,\"animateLoop\":1,\"motionType\":1}]",
                new File(FaceLayer.getStickerDir(3002), "layout"), "UTF-8");
        final List<Integer> frames = new ArrayList<>();
        FaceLayer layer = new FaceLayer() {
            @Override
            public Bitmap loadBitMapFromSdcard(int stickerId, String folderName, int frame) {
                frames.add(frame);
                return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            }
        };
        assertTrue(layer.setSticker(3002));
        FaceLayer.DetectedFace face = layer.new DetectedFace();
        face.faceRect = new RectF(0, 0, 10, 10);
        face.isMouthOpened = true;
        List<FaceLayer.DetectedFace> faces = new ArrayList<>();
        faces.add(face);
        // Five updates, 100 ms apart, would step through frames 0,1,0,1,0 if the animation kept
        // looping.
        for (int i = 0; i < 5; i++) {
            layer.updateTexture(faces, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Frame 1 is handed out once and then held: an unchanged frame is not reloaded.
        assertEquals("[0, 1]", frames.toString());
        assertEquals(1, layer.getVisibleSprites().size());
        // Sticker id 9999 has no layout written in the cleared cache, so setSticker returns false.
        assertFalse(layer.setSticker(9999));   // no such package
    }

    @Test
    public void organsAndBeautySettings() {
        assertEquals(0, FaceOrgan.getIdByName("suite"));
        // Name lookup ignores case: "BACKGROUND" gives the same id that maps back to "background".
        assertEquals("background", FaceOrgan.getNameById(FaceOrgan.getIdByName("BACKGROUND")));
        // An unknown organ name gives -1.
        assertEquals(-1, FaceOrgan.getIdByName("tail"));
        assertTrue(FaceOrgan.isFavorite(FaceOrgan.getIdByName("favorite")));

        FaceFilterParams a = new FaceFilterParams();
        FaceFilterParams b = new FaceFilterParams();
        a.smooth = b.smooth = 3;
        a.bigEye = 0.25f;
        // Different bigEye values still count as the same filter, but not as the same adjustment
        // until bigEye matches.
        assertTrue(a.sameFilterAs(b));
        assertFalse(a.sameAdjustAs(b));
        b.bigEye = 0.25f;
        assertTrue(a.sameAdjustAs(b));
    }
}
