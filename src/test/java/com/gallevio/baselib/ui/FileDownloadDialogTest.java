/*
 * Serves a small zip archive from a local JDK HttpServer and drives FileDownloadDialog through one
 * failed download followed by a retry. The handler answers 500 to the first request for /pack.zip
 * and the archive with 200 after that. It counts requests in flakyCalls, which the server's thread
 * and the test share. The test waits for the retry button to appear and checks the failure title.
 * It then clicks retry and waits for the dialog's callback to fill result. Last, it checks the
 * saved file, the unzipped entry, the full progress display and that the dialog is no longer
 * added.
 */
package com.gallevio.baselib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadDialogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Atomic because the HttpServer handler runs on the server's own thread, not the test thread.
     */
    private final AtomicInteger flakyCalls = new AtomicInteger();
    /**
     * Written by the dialog's completion callback; it stays null until the retry finishes, which
     * is what the second wait polls for.
     */
    private String result;

    @Before
    public void serve() throws Exception {
        // The archive has two entries under sticker/: a JSON file whose exact text is compared
        // after unzipping, and 65536 zero bytes that give the archive a second, larger entry.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("sticker/config.json"));
        out.write("{\"name\":\"cat\"}".getBytes("UTF-8"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("sticker/frame.bin"));
        out.write(new byte[64 * 1024]);
        out.closeEntry();
        out.close();
        final byte[] body = zip.toByteArray();

        // Port 0 lets the system pick a free port, which the test reads back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            // The first download of this file fails; the retry succeeds.
            if (flakyCalls.getAndIncrement() == 0) {
                // A length of -1 tells HttpServer there is no response body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // The exact body length is sent, so the client knows the full size it is downloading.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void failedDownloadOffersRetryThatSavesAndUnzips() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup(), so the AppCompat alert the dialog shows
        // can resolve its theme attributes when it inflates.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();

        File save = new File(temp.getRoot(), "pack.zip");
        File unzip = new File(temp.getRoot(), "pack");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";
        // The arguments are the URL, the path to save the archive to, the directory to unzip into,
        // a true flag and the callback that stores the reported path in result.
        FileDownloadDialog dialog = FileDownloadDialog.newInstance(url, save.getPath(), unzip.getPath(), true,
                path -> result = path);
        dialog.show(activity.getSupportFragmentManager(), "download");

        // The retry button turns visible only after the first download fails. The null check
        // covers the time before the dialog has built its views.
        Waits.until(() -> dialog.refreshButton != null && dialog.refreshButton.getVisibility() == View.VISIBLE);
        // On failure the progress bar's container is hidden.
        assertEquals(View.GONE, ((View) dialog.progressBar.getParent()).getVisibility());
        TextView title = (TextView) dialog.getDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.base_download_failed), title.getText().toString());

        dialog.refreshButton.performClick();
        // Clicking retry puts the downloading title back at once, before the second download ends.
        assertEquals(activity.getString(R.string.base_download_text), title.getText().toString());
        Waits.until(() -> result != null);

        // On success the callback reports the unzip directory, not the archive path.
        assertEquals(unzip.getPath(), result);
        assertEquals(100, dialog.progressBar.getProgress());
        assertEquals("100%", dialog.progressText.getText().toString());
        assertTrue(save.length() > 0);
        assertEquals("{\"name\":\"cat\"}",
                new String(Files.readAllBytes(new File(unzip, "sticker/config.json").toPath()), "UTF-8"));
        // The dialog dismisses itself after reporting, so it is no longer attached to the fragment
        // manager.
        assertTrue(!dialog.isAdded());
    }
}
