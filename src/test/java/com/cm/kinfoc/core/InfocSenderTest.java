/*
 * Tests the sender's queue. A subclass builds its own queue whose consumer hands each request back
 * to the sender that made it, numbers reports in call order and records the worker thread's name
 * with each send. The first test checks that requests go out in order on one worker, that the
 * worker field clears once the queue is idle and that a later report starts it again. The second
 * checks an anonymous subclass using the default queue, and the third checks that the builder
 * rejects a zero wait.
 */
package com.cm.kinfoc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class InfocSenderTest {

    /** A sender as the program would write one: each report gets the next type number. */
    static final class RecordingSender extends InfocSender {
        /**
         * Synchronized because send runs on the queue's worker thread while the test thread reads
         * the list.
         */
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        private int next = 1;

        RecordingSender(int waitMillis) {
            // The consumer calls send on request.owner, so the queue serves whichever sender
            // created each request.
            queue = new AsyncQueueBuilder<InfocRequest>().setWaitMillis(waitMillis)
                    .setConsumer(request -> request.owner.send(request)).build();
        }

        @Override
        public void report(InfocCallback callback) {
            // next++ numbers reports 1, 2, 3 in call order; the test matches these against the
            // codes the callbacks receive.
            queue.enqueue(new InfocRequest(this, next++, callback));
        }

        @Override
        protected void send(InfocRequest request) {
            sent.add(Thread.currentThread().getName() + "#" + request.reportType);
            request.callback.onResult(request.reportType, true, "sent");
        }
    }

    @Test
    public void requestsAreSentInOrderAndTheQueueStopsWhenIdle() throws Exception {
        RecordingSender sender = new RecordingSender(100);
        InfocSender.setInstance(sender);
        final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
        for (int i = 0; i < 3; i++) {
            InfocSender.getInstance().report((code, success, message) -> results.add(code));
        }
        waitFor(() -> results.size() == 3);
        assertEquals(Arrays.asList(1, 2, 3), results);
        // The worker's name is taken from the first entry, and every entry must share it, so all
        // three went out on one thread, in order.
        String worker = sender.sent.get(0).split("#")[0];
        assertEquals(Arrays.asList(worker + "#1", worker + "#2", worker + "#3"), sender.sent);

        // Waits for the idle queue to set its worker back to null instead of sleeping a fixed
        // time.
        waitFor(() -> sender.queue.worker == null);
        assertNull(sender.queue.worker);
        // The next request starts a fresh worker.
        sender.report((code, success, message) -> results.add(code));
        waitFor(() -> results.size() == 4);
        assertEquals(4, (int) results.get(3));
    }

    @Test
    public void defaultSenderQueueHandsRequestsToTheirSender() throws Exception {
        final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());
        InfocSender sender = new InfocSender() {
            @Override
            public void report(InfocCallback callback) {
                // This subclass never assigns queue, so it uses the queue InfocSender provides by
                // default.
                queue.enqueue(new InfocRequest(this, 7, callback));
            }

            @Override
            protected void send(InfocRequest request) {
                sent.add(request.reportType);
            }
        };
        // A null callback is enough here, since this send never calls it.
        sender.report(null);
        waitFor(() -> sent.size() == 1);
        assertEquals(Collections.singletonList(7), sent);
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroWaitIsRejected() {
        // Only the setter is called, so the exception must come from setWaitMillis itself, before
        // any build.
        new AsyncQueueBuilder<String>().setWaitMillis(0);
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.met() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(c.met());
    }
}
