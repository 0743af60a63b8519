/*
 * Runs a SelfTimerController on the Robolectric main looper and records each listener callback as
 * a string, so whole sequences can be compared at once. The mode is cycled with nextMode, and
 * start only counts down once a delay is chosen.
 */
package com.gallevio.imagelib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Self-timer off / 3 s / 10 s: the countdown ticks each second and then finishes (the capture). */
@RunWith(RobolectricTestRunner.class)
public class SelfTimerTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void cyclesOffThreeTenAndCountsDown() {
        SelfTimerController timer = new SelfTimerController(RuntimeEnvironment.getApplication(), new SelfTimerListener() {
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void onStart(long totalMillis) { events.add("start " + totalMillis); }
            @Override public void onTick(long millisRemaining) { events.add("tick " + millisRemaining); }
            @Override public void onFinished() { events.add("finished"); }
        });
        assertEquals(SelfTimerMode.SELF_TIMER_DISABLED, timer.getMode());
        // In the disabled mode start reports nothing, even after the looper is idled.
        timer.start();
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());

        assertEquals(SelfTimerMode.SELF_TIMER_3_SECS, timer.nextMode());
        timer.start();
        assertTrue(timer.isCounting());
        // Four seconds of looper time cover the three-second count: a tick with the full 3000
        // right after start, one per second down to 0, then finished.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("[start 3000, tick 3000, tick 2000, tick 1000, tick 0, finished]", events.toString());
        assertFalse(timer.isCounting());

        events.clear();
        assertEquals(SelfTimerMode.SELF_TIMER_10_SECS, timer.nextMode());
        timer.start();
        // After two of the ten seconds the ticks have reached 8000, and cancel adds only the
        // cancel callback.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        timer.cancel();
        assertEquals("[start 10000, tick 10000, tick 9000, tick 8000, cancel]", events.toString());
        // The cycle wraps from ten seconds back to disabled.
        assertEquals(SelfTimerMode.SELF_TIMER_DISABLED, timer.nextMode());
    }
}
