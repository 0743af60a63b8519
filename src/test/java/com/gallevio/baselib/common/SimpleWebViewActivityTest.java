/*
 * Checks that SimpleWebViewActivity.start passes a URL and a title in an intent. The activity
 * built from that intent is expected to load the URL in its WebView with JavaScript on and to show
 * the title in its action bar. A local HttpServer on a free port serves a small page, so the URL
 * points at a reachable address.
 */
package com.gallevio.baselib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gallevio.baselib.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void showsTheUrlUnderItsTitle() throws Exception {
        // Port 0 lets the system choose a free port; the actual port is read back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/help.html", exchange -> {
            byte[] body = "<html><body>Help</body></html>".getBytes("UTF-8");
            // The content length is the UTF-8 byte count of the body, which is what
            // sendResponseHeaders expects.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/help.html";
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SimpleWebViewActivity.start(caller, url, "Help");
            Intent intent = shadowOf(caller).getNextStartedActivity();

            SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, intent)
                    .setup().get();
            WebView webView = (WebView) activity.findViewById(R.id.webView);
            // The shadow records the last URL passed to the WebView's load call, and that is what
            // is compared here.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            assertEquals("Help", activity.getSupportActionBar().getTitle());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
