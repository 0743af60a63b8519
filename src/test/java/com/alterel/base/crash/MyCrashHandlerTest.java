/*
 * Tests the crash path end to end against a local CrashUploadServer. MyCrashHandler writes a log
 * for an uncaught exception. An upload while the server is down fails and is remembered in
 * CrashReportService, and a later install uploads and deletes the log once the server is up. The
 * second test calls CrashLogUploader directly to show that a failed exchange sets the failed flag
 * and a completed one clears it.
 */
package com.alterel.base.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alterel.base.crash.server.CrashUploadServer;
import com.alterel.base.crash.util.net.CrashLogUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCrashHandlerTest {
    /** The stand-in's port, the same for every test: ConflictCommons reads it once. */
    private static int sPort = -1;
    private CrashUploadServer server;

    @Before
    public void setUp() throws Exception {
        // A throwaway server on port 0 finds a free port and then stops, so the first test sees
        // nothing listening there. Every later server binds that same port.
        if (sPort < 0) {
            CrashUploadServer probe = new CrashUploadServer(0);
            sPort = probe.getPort();
            probe.stop();
            System.setProperty("crash.upload.scheme", "http://");
            System.setProperty("crash.upload.host", "127.0.0.1:" + sPort);
        }
        // Clears any handler left by an earlier install, so each test starts with none.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aCrashIsLoggedAndUploadedAtTheNextStartAfterAFailedUpload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        MyCrashHandler handler = MyCrashHandler.install(app);
        // The handler is called directly with a thread named "render", so the log must name that
        // thread and the exception's class and message.
        handler.uncaughtException(new Thread("render"), new IllegalStateException("boom"));
        File[] logs = handler.getLogDir().listFiles();
        assertEquals(1, logs.length);
        byte[] log = Files.readAllBytes(logs[0].toPath());
        String text = new String(log, "UTF-8");
        assertTrue(text, text.contains("thread: render") && text.contains("IllegalStateException: boom"));

        // The stand-in is down: the upload fails, the failure is remembered and the log kept.
        assertEquals(0, handler.uploadPendingLogs());
        // The failed flag is set while the log file is kept.
        assertTrue(CrashReportService.isUploadFailed());
        assertTrue(logs[0].exists());

        // Next start, with the server up: the log is uploaded and deleted.
        server = new CrashUploadServer(sPort);
        // A second install stands for the next start. The upload finishes in the background, so
        // the loop waits up to ten seconds until the file is gone and the server has recorded an
        // upload.
        MyCrashHandler.install(app);
        long end = System.currentTimeMillis() + 10000;
        while ((logs[0].exists() || server.getUploads().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, server.getUploads().size());
        CrashUploadServer.Upload upload = server.getUploads().get(0);
        // The upload carries the log's file name and its exact bytes, and the query holds the
        // package name with fixed lang and type values.
        assertEquals(logs[0].getName(), upload.fileName);
        assertArrayEquals(log, upload.data);
        assertEquals("app_name=" + app.getPackageName() + "&lang=cn&type=dump", upload.query);
        assertFalse(logs[0].exists());
        assertFalse(CrashReportService.isUploadFailed());
    }

    @Test
    public void aFailedExchangeSetsTheFailedStateAndACompletedOneClearsIt() throws Exception {
        MyCrashHandler.install(RuntimeEnvironment.getApplication());
        server = new CrashUploadServer(sPort);
        // Starting from the failed state gives the successful call below a flag to clear.
        CrashReportService.setUploadFailed(true);
        File file = File.createTempFile("crash", ".log");
        // The file is empty, so the recorded upload has zero bytes.
        new FileOutputStream(file).close();
        // A path the stand-in does not serve answers 404, which the uploader reads as a failure.
        String base = "http://127.0.0.1:" + server.getPort();
        assertFalse(CrashLogUploader.upload("a.log", base + "/other.php", file));
        assertTrue(CrashReportService.isUploadFailed());
        assertTrue(CrashLogUploader.upload("a.log", base + CrashUploadServer.PATH, file));
        assertFalse(CrashReportService.isUploadFailed());
        assertEquals(0, server.getUploads().get(0).data.length);
    }
}
