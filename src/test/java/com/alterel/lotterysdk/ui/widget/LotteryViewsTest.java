/*
 * Drives LotteryEnterView and LotteryEntranceView under Robolectric with native graphics, moving
 * animations forward by idling the main looper. The enter view plays a GIF when its file exists
 * and otherwise shows a rotating wheel with a pointer; stop hides either one and resets the wheel.
 * The entrance view is drawn into a bitmap to see what it shows. Its listener calls record the
 * order of start and stop reports for rich, simple and direct shows.
 */
package com.alterel.lotterysdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gallevio.baselib.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(long millis) {
        // Runs every main-looper task and animation frame due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LotteryEnterView enterView() {
        LotteryEnterView view = (LotteryEnterView) LayoutInflater.from(activity)
                .inflate(R.layout.lottery_enter_view, null);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void enterViewPlaysItsGif() throws Exception {
        File gif = File.createTempFile("lottery", ".gif");
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // The 4 by 3 size is checked later on the drawable the view shows.
        image.setRGB(0, 0, 0xFF0000);
        // ImageIO.write returns false when it has no GIF writer, so this ensures the file really
        // holds an image.
        assertTrue(ImageIO.write(image, "gif", gif));

        LotteryEnterView view = enterView();
        view.setGifImage(gif.getPath());
        view.start();
        idle(100);
        assertEquals(View.VISIBLE, view.mIVGifView.getVisibility());
        // While the GIF plays, the wheel's base stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.iv_bottom).getVisibility());
        assertTrue(view.mIVGifView.isAnimating());
        assertEquals(4, ((BitmapDrawable) view.mIVGifView.getDrawable()).getBitmap().getWidth());

        view.stop();
        idle(100);
        assertFalse(view.mIVGifView.isAnimating());
        assertEquals(View.GONE, view.mIVGifView.getVisibility());
    }

    @Test
    public void enterViewWithoutAGifPlaysItsWheel() throws Exception {
        LotteryEnterView view = enterView();
        // The path names a file that does not exist, so the view falls back to the wheel.
        view.setGifImage(new File(activity.getCacheDir(), "missing.gif").getPath());
        view.start();
        // After 700 ms the wheel has turned, so its rotation is no longer 0.
        idle(700);
        View bottom = view.findViewById(R.id.iv_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_pointer).getVisibility());
        assertEquals(View.GONE, view.mIVGifView.getVisibility());
        assertNotEquals(0f, bottom.getRotation(), 0f);

        view.stop();
        idle(100);
        // stop resets the rotation to 0 and hides the wheel.
        assertEquals(0f, bottom.getRotation(), 0f);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    /** Stopped and started again at once, the wheel pulses in the new loop only, not also in the old one. */
    @Test
    public void aQuickRestartEndsTheOldPulseLoop() {
        LotteryEnterView view = enterView();
        view.start();
        idle(3000);   // the intro, then the pulses
        final int[] oldPulses = {0};
        // The listener goes on an animation of the set that runs now. After the restart the test
        // expects that animation never to start again.
        view.mPointerSet.getChildAnimations().get(0).addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                oldPulses[0]++;
            }
        });
        view.stop();
        view.start();
        idle(3000);
        assertEquals(0, oldPulses[0]);
        view.stop();
    }

    private static int centerPixel(LotteryEntranceView view) {
        // The bitmap matches the 200 by 200 layout, so pixel (100, 100) is the view's centre.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, 100);
    }

    @Test
    public void entranceViewShowsAndStopsItsWheel() {
        LotteryEntranceView view = new LotteryEntranceView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        final List<String> calls = new ArrayList<String>();
        view.setOnVisualShowListener(new LotteryEntranceView.OnVisualShowListener() {
            public void onStarted() {calls.add("started");}
            public void onStopped() {calls.add("stopped");}
        });
        // Lets the view be attached and laid out before it is drawn.
        idle(10);
        // Nothing is drawn before the first show.
        assertEquals(0, centerPixel(view));

        view.show(LotteryEntranceView.STYLE_RICH_SHOW);
        assertFalse(view.isStopped());
        // A second show while one runs leaves the style as it was, rich.
        view.show(LotteryEntranceView.STYLE_SIMPLE_SHOW);
        assertEquals(LotteryEntranceView.STYLE_RICH_SHOW, view.getStyle());
        view.stop();
        assertTrue(view.isStopped());
        // At rest the wheel is drawn: its centre is the pointer's red.
        assertEquals(0xFFDB361B, centerPixel(view));

        // A direct show goes straight to the resting wheel and reports it stopped.
        calls.clear();
        view.show(LotteryEntranceView.STYLE_DIRECT_SHOW);
        assertTrue(view.isStopped());
        // Only onStopped is reported; a direct show reports no start.
        assertEquals("[stopped]", calls.toString());
    }

    @Test
    public void aRichShowEndsByItselfWithoutARepeat() {
        LotteryEntranceView view = new LotteryEntranceView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        final List<String> calls = new ArrayList<String>();
        view.setOnVisualShowListener(new LotteryEntranceView.OnVisualShowListener() {
            public void onStarted() {calls.add("started");}
            public void onStopped() {calls.add("stopped");}
        });
        view.show(LotteryEntranceView.STYLE_RICH_SHOW);
        // Ten seconds lets the rich show run to its end. It stops by itself and reports a start
        // and a stop once each, with no repeat.
        idle(10000);
        assertTrue(view.isStopped());
        assertEquals("[started, stopped]", calls.toString());
    }
}
