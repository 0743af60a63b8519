/*
 * Checks StringRequest against a local HttpServer. execute fetches a UTF-8 body and hands it to
 * onSuccess. run, called on the test thread, reports a missing path through onError with status
 * 404. Recorder keeps whichever callback arrives and counts down a latch, so the test can wait on
 * either path.
 */
package com.gallevio.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {

    /**
     * The latch starts at one, so either callback releases a waiting test, and only the first call
     * has any effect on it.
     */
    static class Recorder implements StringCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Object body;
        int status;
        Exception error;

        @Override
        public void onSuccess(Object result) {
            body = result;
            done.countDown();
        }

        @Override
        public void onError(int status, Exception e) {
            this.status = status;
            error = e;
            done.countDown();
        }
    }

    @Test
    public void fetchesTheBodyOrReportsTheStatus() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/comment.txt", exchange -> {
            // The check mark is not ASCII, so matching the decoded string confirms that the body
            // was read as UTF-8.
            byte[] body = "Nice photo ✓".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Recorder ok = new Recorder();
            new StringRequest(base + "/comment.txt", ok).execute();
            // The test waits up to 10 seconds for a callback; a false result from await means none
            // arrived.
            assertTrue(ok.done.await(10, TimeUnit.SECONDS));
            assertEquals("Nice photo ✓", ok.body);

            Recorder missing = new Recorder();
            // The assertions that follow do not wait, so they rely on run finishing both the
            // request and its callback before it returns.
            new StringRequest(base + "/missing.txt", missing).run();
            assertEquals(404, missing.status);
            // The body stays null because only onError was called for the missing path.
            assertNull(missing.body);
        } finally {
            server.stop(0);
        }
    }
}
