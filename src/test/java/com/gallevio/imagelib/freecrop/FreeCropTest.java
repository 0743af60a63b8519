/*
 * Checks three free-crop pieces under Robolectric, with no state shared between tests. A drag on a
 * CropBox should move the image matrix of the CropTransformer it was built with. A FreehandPath
 * should keep the points it is given. A TemplateClipView thumbnail click should report to the
 * TemplateClipListener it was given.
 */
package com.gallevio.imagelib.freecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.gallevio.imagelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Free crop: the crop box moves with a drag, a freehand path keeps its points, clip shapes are picked from thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class FreeCropTest {

    /**
     * Listener that records each svgResId passed to onClipSelected, in call order, so the test can
     * check every report; isBusy always answers false.
     */
    public static class ClipFragment extends Fragment implements TemplateClipListener {
        final List<Integer> chosen = new ArrayList<>();

        @Override
        public void onClipSelected(int svgResId) {
            chosen.add(svgResId);
        }

        @Override
        public boolean isBusy() {
            return false;
        }
    }

    @Test
    public void cropBoxDragMovesTheImage() {
        View view = new View(RuntimeEnvironment.getApplication());
        CropTransformer transformer = new CropTransformer();
        CropBox box = new CropBox(view, transformer);
        box.setImage(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), new Matrix(),
                new RectF(0, 0, 200, 200), new RectF(50, 50, 150, 150), false);
        // The point 100,100 lies inside the 50..150 crop rectangle, and hitTest is expected to
        // give region 5 there; that region is then passed to dragHandle.
        assertEquals(5, box.hitTest(100, 100));
        // The drag goes from 100,100 to 110,120, a shift of 10 and 20. The image started from the
        // identity matrix passed to setImage, so its translation should end at exactly 10,20.
        box.dragHandle(false, 5, 10, 20, 100, 100, 110, 120);
        float[] v = new float[9];
        transformer.getImageMatrix().getValues(v);
        assertEquals(10f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, v[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void freehandPathKeepsItsPoints() {
        FreehandPath path = new FreehandPath(1f);
        path.addPoints(new float[] {0, 100, 100}, new float[] {0, 0, 100}, true);
        // The check accepts three or more points, so a path that adds points between the given
        // ones still passes; only dropping points fails it.
        assertTrue(path.getPointCount() >= 3);
    }

    @Test
    public void templateThumbnailPicksItsClipShape() {
        TemplateClipView clips = new TemplateClipView(RuntimeEnvironment.getApplication());
        ClipFragment fragment = new ClipFragment();
        clips.setOnTemplateClipListener(fragment);
        clips.setThumbsGroup(1);
        ViewGroup panel = clips.findViewById(R.id.thumb_panel);
        assertEquals(12, panel.getChildCount());
        // A click on the third thumbnail should give two reports, -1 first and then that
        // thumbnail's raw SVG, and should show its selection marker.
        panel.getChildAt(2).performClick();
        assertEquals(-1, (int) fragment.chosen.get(0));
        assertEquals(R.raw.svg_23, (int) fragment.chosen.get(1));
        assertEquals(View.VISIBLE, panel.getChildAt(2).findViewById(R.id.gridselected).getVisibility());
    }
}
