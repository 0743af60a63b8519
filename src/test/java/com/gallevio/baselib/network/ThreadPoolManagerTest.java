/*
 * Checks that the shared ThreadPoolManager runs each of 20 queued FutureTasks and that each one
 * yields its own result. Every task sleeps 20 ms and returns its index squared, and the test reads
 * the results back in queue order.
 */
package com.gallevio.baselib.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolManagerTest {

    @Test
    public void runsEveryQueuedTask() throws Exception {
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        List<FutureTask<Integer>> tasks = new ArrayList<FutureTask<Integer>>();
        for (int i = 0; i < 20; i++) {
            // The copy gives the lambda an effectively final value; the loop variable i changes on
            // each pass.
            final int n = i;
            FutureTask<Integer> task = new FutureTask<Integer>(() -> {
                Thread.sleep(20);
                return n * n;
            });
            tasks.add(task);
            manager.addTask(task);
        }
        for (int i = 0; i < tasks.size(); i++) {
            // get waits up to 20 seconds per task, so a task that never runs fails with a timeout
            // instead of hanging the test. For example, task 7 must return 49.
            assertEquals(Integer.valueOf(i * i), tasks.get(i).get(20, TimeUnit.SECONDS));
        }
    }
}
