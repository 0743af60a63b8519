package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.imagelib.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Typed text on the camera page, drawn for real (native graphics) so that the saved photo's pixels
 * show it. No stand-in CDN here: it is bound to the other graphics mode's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTextTest {

    @Rule
    public final MainPages pages = new MainPages();

    private MainActivity activity;
    private CameraPreivewFragment fragment;

    @Before
    public void setUp() throws Exception {
        CameraPreivewFragmentTest.backCamera();
        activity = pages.start();
        fragment = MainPages.show(activity, CameraPreivewFragment.class);
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Typed text: the text tab of the sticker panel opens the text panel; typed while the keyboard is
     * up (the window's visible frame shrinks), the text becomes a label over the preview that drags,
     * and the saved photo has it burnt in; the recipe saved with the photo keeps it.
     */
    @Test
    public void typedTextDragsAndIsBurntIntoThePhoto() throws Exception {
        activity.findViewById(R.id.camera_background_sticker_button).performClick();
        idleFor(100);
        android.support.v4.view.ViewPager pager = fragment.backgroundStickerPanel.getRootView().findViewById(R.id.background_sticker_pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag("text").performClick();   // "type words here"
        com.gallevio.imagelib.view.TextPanel panel = fragment.textStickerView;
        assertTrue(panel.isPanelVisible());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDisplay display = shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay());
        int height = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay().getHeight();
        android.view.ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        display.setHeight(height / 2);   // the keyboard comes up
        observer.dispatchOnGlobalLayout();
        ((TextView) panel.findViewById(R.id.et_text_content)).setText("Hi");
        display.setHeight(height);   // and goes down
        observer.dispatchOnGlobalLayout();
        com.gallevio.imagelib.view.DragTextView label = panel.findViewById(R.id.tv_text_content);
        assertTrue(panel.hasText());
        assertEquals("Hi", label.getText().toString());
        assertEquals(activity.getString(R.string.tap_the_exist_text_to_edit), ((TextView) pager.findViewWithTag("text")).getText().toString());

        long t = SystemClock.uptimeMillis();
        int top = label.getTop();
        label.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, top + 10, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, top - 40, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, top - 40, 0));
        assertEquals(top - 50, label.getTop());
        android.graphics.Rect dragged = new android.graphics.Rect(label.getLeft(), label.getTop(), label.getRight(), label.getBottom());

        com.gallevio.imagelib.resources.facesticker.FaceStickerManager manager = fragment.stickerController;
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);   // room for the recipe's icon
        CameraPreivewFragmentTest.tapShutter(activity);
        Waits.until(() -> recipeWithText(manager, "Hi") != null);
        com.gallevio.imagelib.resources.facesticker.FaceStickerInfo recipe = recipeWithText(manager, "Hi");
        assertEquals(dragged, recipe.favorite.region.bounds);
        assertEquals(label.getCurrentTextColor(), recipe.favorite.region.kind);
        assertTrue(new File(recipe.nativeIconUrl).isFile());
        Waits.until(() -> fragment.lastSavedPath != null);
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(fragment.lastSavedPath);
        // The saved picture has the label's translucent box where the label was dragged to.
        int inBox = android.graphics.Color.red(saved.getPixel(dragged.left + 2, dragged.centerY()));
        int below = android.graphics.Color.red(saved.getPixel(dragged.left + 2, dragged.bottom + 20));
        assertTrue(inBox + " vs " + below, inBox < below - 20);
    }

    private static com.gallevio.imagelib.resources.facesticker.FaceStickerInfo recipeWithText(
            com.gallevio.imagelib.resources.facesticker.FaceStickerManager manager, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (com.gallevio.imagelib.resources.facesticker.FaceStickerInfo info : manager.getDownloadedStickers())
            if (info.favorite != null && info.favorite.region != null && text.equals(info.favorite.region.label))
                return info;
        return null;
    }
}
