package com.gallevio.imagelib.resources.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.magicam.Waits;
import com.gallevio.imagelib.resources.a.a.StickerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** Sticker events reach the subscribers of their type until they unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    @Test
    public void eventsReachSubscribersOfTheirType() throws Exception {
        // The main-thread scheduler is cached per process; this test's main looper is new.
        rx.android.schedulers.AndroidSchedulers.reset();
        List<Integer> seen = new ArrayList<>();
        Object owner = new Object();
        Subscription s = RxBus.getInstance().subscribe(StickerEvent.class, e -> seen.add(e.type), Throwable::printStackTrace);
        RxBus.getInstance().addSubscription(owner, s);

        // The bus subscribes on a background thread, so events posted before that are not seen:
        // post until the subscriber is there.
        Waits.until(() -> {
            RxBus.getInstance().post("not a sticker event");
            RxBus.getInstance().post(new StickerEvent(5));
            return !seen.isEmpty();
        });
        assertEquals(Integer.valueOf(5), seen.get(0));
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int count = seen.size();

        RxBus.getInstance().removeSubscription(owner);
        RxBus.getInstance().post(new StickerEvent(6));
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(count, seen.size());
        assertTrue(!seen.contains(6));
    }
}
