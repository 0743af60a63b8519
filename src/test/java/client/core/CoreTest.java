/*
 * Exercises Core's event dispatch. A task given to exec runs its function on a worker thread, and
 * any event it returns reaches either every listener or only the group set as its target.
 * broadcast delivers before it returns, and removeListener detaches a listener from one group or
 * from all of them. Delivery from workers happens off the test thread, so listeners record into
 * synchronized lists that waitFor polls. After each test, reinit resets the shared Core.
 */
package client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.core.model.DispatchTask;
import client.core.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CoreTest {
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every log level goes to one list, so no message is filtered by level.
     */
    private final Core core = new Core(new ILogger() {
        public void i(String scope, String message) {logs.add(message);}
        public void e(String scope, String message) {logs.add(message);}
        public void d(String scope, String message) {logs.add(message);}
    });

    @After
    public void tearDown() {
        // The reset keeps listeners added by one test from receiving a later test's events.
        core.reinit();
    }

    private static Event eventFrom(String from) {
        Event e = new Event();
        e.setFrom(from);
        return e;
    }

    @Test
    public void dispatchedTasksRunOnWorkersAndHandBackTheirEvents() throws Exception {
        final List<Event> received = Collections.synchronizedList(new ArrayList<Event>());
        core.addListener("ui", received::add);
        final String testThread = Thread.currentThread().getName();
        for (int i = 0; i < 5; i++) {
            // Each event names the worker thread and the task's input, for example
            // "pool-1-thread-2/3"; the checks below take it apart.
            core.exec(new DispatchTask<Integer>(i, elem -> eventFrom(Thread.currentThread().getName() + "/" + elem)));
        }
        // A task without an event hands nothing back.
        core.exec(new DispatchTask<Integer>(99, elem -> null));
        waitFor(received, 5);
        // The extra pause gives the null task time to run; a sixth event would then fail the size
        // check.
        Thread.sleep(100);
        assertEquals(5, received.size());
        // Index i must end in "/" + i, so events must come back in submission order, not merely
        // all arrive.
        for (int i = 0; i < 5; i++) {
            String from = received.get(i).getFrom();
            assertTrue(from, from.endsWith("/" + i));
            assertFalse(from, from.startsWith(testThread + "/"));
            // "pool-" is the name prefix of executor default thread factories, so the work ran on
            // a pool thread.
            assertTrue(from, from.startsWith("pool-"));
        }
    }

    @Test
    public void anAddressedEventReachesOnlyItsGroup() throws Exception {
        final List<String> a = Collections.synchronizedList(new ArrayList<String>());
        final List<String> b = Collections.synchronizedList(new ArrayList<String>());
        core.addListener("a", e -> a.add(e.getFrom()));
        core.addListener("b", e -> b.add(e.getFrom()));
        core.exec(new DispatchTask<String>("to-a", elem -> {
            Event e = eventFrom(elem);
            // The target is group "a", so listener "b" must not receive this event.
            e.setTo(core.getListenerGroup("a"));
            return e;
        }));
        core.exec(new DispatchTask<String>("all", elem -> eventFrom(elem)));
        waitFor(b, 1);
        waitFor(a, 2);
        assertEquals(2, a.size());
        assertTrue(a.contains("to-a") && a.contains("all"));
        assertEquals(Collections.singletonList("all"), b);
    }

    @Test
    public void aRemovedListenerGetsNoMoreEvents() {
        final List<String> got = new ArrayList<String>();
        // One listener is registered under two groups, so each broadcast reaches it once per
        // group: "x" is recorded twice.
        client.core.model.EventListener l = e -> got.add(e.getFrom());
        core.addListener("a", l);
        core.addListener("b", l);
        core.broadcast(eventFrom("x"));
        core.removeListener("a", l);
        core.broadcast(eventFrom("y"));
        // Without a group the listener is removed everywhere, so "z" is not recorded.
        core.removeListener(l);
        core.broadcast(eventFrom("z"));
        assertEquals(java.util.Arrays.asList("x", "x", "y"), got);
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // This polls every 10 ms until the list reaches the size or ten seconds pass; on timeout
        // the assert message shows the contents.
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("got " + list, list.size() >= size);
    }
}
