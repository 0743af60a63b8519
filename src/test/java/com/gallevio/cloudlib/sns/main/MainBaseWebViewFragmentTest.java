/*
 * Drives MainBaseWebViewFragment through a small subclass: PageFragment supplies the URL and
 * records the onPageLoaded call, and HomeFragment is an empty MainBaseFragment that shows it
 * through showFragment. setUp registers one static HTML page on a fresh SnsServer. The test first
 * fetches that page over plain HTTP to show the server answers, then checks the WebView's URL, its
 * JavaScript setting, where the title bar sits, and that back closes the page.
 */
package com.gallevio.cloudlib.sns.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.TitleBarView;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A web page screen opened over another loads a page from the server, titled, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class MainBaseWebViewFragmentTest {
    private SnsServer server;

    public static class PageFragment extends MainBaseWebViewFragment {
        /**
         * url must be set before the fragment is shown, since getUrl hands it to the base class;
         * loaded stays null until onPageLoaded runs.
         */
        String url;
        String loaded;

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected void onPageLoaded(WebView webView, String url) {
            loaded = url;
        }
    }

    public static class HomeFragment extends MainBaseFragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                android.os.Bundle savedInstanceState) {
            // An empty FrameLayout is enough, because the home page only needs a view so it can be
            // added and later checked as still added.
            return new android.widget.FrameLayout(inflater.getContext());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        server.register("/page/hello.html", exchange -> {
            byte[] body = "<html><head><title>Hello</title></head><body>Hi</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The exact byte length is sent with the headers, so the client knows where the body
            // ends.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsPageFromServerAndClosesOnBack() throws Exception {
        // Built from getPort because port 0 in setUp lets the server take a free port.
        String url = "http://127.0.0.1:" + server.getPort() + "/page/hello.html";
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The loop keeps reading while read returns a positive count and stops at -1, the end
            // of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            assertTrue(bytes.toString("UTF-8").contains("<title>Hello</title>"));
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        PageFragment page = new PageFragment();
        page.url = url;
        // showFragment only commits a transaction, so pending transactions are executed and the
        // looper idled before the page's view is read.
        home.showFragment(page, true);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.shadowMainLooper().idle();

        WebView webView = (WebView) page.getView().findViewById(R.id.webview_container);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        TitleBarView title = page.titleBar;
        assertNotNull(title);
        assertEquals(page.getView(), title.getParent());
        // The WebView's top margin has to equal the title bar height so the page starts below the
        // bar that shares its parent.
        assertEquals(page.getTitleBarHeight(),
                ((android.view.ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        assertTrue(page.isPageActive());

        // The shadow WebView runs no real load, so onPageFinished is called by hand; the base
        // client is expected to pass the URL on to onPageLoaded.
        page.webViewClient.onPageFinished(webView, url);
        assertEquals(url, page.loaded);

        // Back on the title bar is expected to remove the page and leave the home fragment in
        // place.
        page.backClickListener.onClick(title);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(page.isAdded());
        assertTrue(home.isAdded());
    }
}
