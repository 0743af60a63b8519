/*
 * Checks that AppIconImageView fetches an image over HTTP and shows it as a bitmap. A JDK
 * HttpServer on a free loopback port serves a 6 by 4 PNG made with ImageIO. The test then polls
 * the view until it holds a BitmapDrawable whose size matches the served image.
 */
package com.alterel.bitmapcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alterel.common.utils.MoEnvContextUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppIconImageViewTest {

    @Test
    public void showsAnAppIconLoadedThroughVolley() throws Exception {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] icon = png.toByteArray();
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The exact body length is sent, so the client gets a complete, fixed-length response.
            exchange.sendResponseHeaders(200, icon.length);
            OutputStream out = exchange.getResponseBody();
            out.write(icon);
            out.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The helper gets the application context before the view is created and asked to
            // load.
            MoEnvContextUtil.initContex(activity.getApplicationContext());
            AppIconImageView view = new AppIconImageView(activity);
            activity.setContentView(view, new FrameLayout.LayoutParams(48, 48));
            view.build("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");

            long end = System.currentTimeMillis() + 10000;
            Drawable shown = null;
            // The main looper only advances when Robolectric idles it, so each pass sleeps briefly
            // and then runs 200 ms of posted work, up to ten seconds in all.
            while (!(shown instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                shown = view.getDrawable();
            }
            assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
            // A size of 6 by 4 shows that the served PNG itself was decoded and shown.
            assertEquals(6, ((BitmapDrawable) shown).getBitmap().getWidth());
            assertEquals(4, ((BitmapDrawable) shown).getBitmap().getHeight());
        } finally {
            // The server stops in finally, so a failed assertion does not leave it bound.
            server.stop(0);
        }
    }
}
