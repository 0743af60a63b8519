/*
 * Checks that reports reach a local SnsServer. setUp starts the server, registers its report
 * handlers and points InfocReportSender at it through a system property; tearDown undoes both and
 * empties the DMC report table. Each test queues events through the tracker classes or a sender,
 * polls with waitFor until the handlers have recorded rows, and reads row fields by table name.
 * The refused-batch test moves the property between two reports to show that a failed batch is
 * kept and sent with the next one.
 */
package com.cm.infoc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.cm.infoc.report.event.InfocEvent;
import com.cm.kinfoc.core.InfocSender;
import com.gallevio.baselib.report.ClickTracker;
import com.gallevio.cloudlib.sns.stats.EventTracker;
import com.gallevio.snsserver.ReportHandlers;
import com.gallevio.snsserver.SnsServer;
import com.cmcm.dmc.report.Reporter;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfocReportTest {
    private SnsServer server;
    private ReportHandlers reports;

    @Before
    public void setUp() throws Exception {
        server = SnsServer.start(0);
        reports = ReportHandlers.registerAll(server);
        // The sender reads the server address from this property when it reports, which is why the
        // third test can redirect one sender between two batches.
        System.setProperty(InfocReportSender.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before the server stops, so no later test inherits this server's address.
        System.clearProperty(InfocReportSender.SERVER_PROPERTY);
        server.stop();
        clearDmcRows();
    }

    /**
     * DmcReporter's Reporter is process-wide and keeps its first database: once the rows these
     * tests handed it are written, they are removed so later tests start from an empty report_list.
     */
    private static void clearDmcRows() throws Exception {
        Reporter reporter = Reporter.getInstance();
        Field handlerField = Reporter.class.getDeclaredField("handler");
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(reporter);
        // With no handler there is nothing queued to wait for, and the method returns without
        // touching the table.
        if (handler == null) {
            return;
        }
        // Posting a countdown and waiting for it lets every task posted to the handler before it
        // run first, so queued inserts land before the delete; the wait gives up after ten
        // seconds.
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        Field helperField = Reporter.class.getDeclaredField("dbHelper");
        helperField.setAccessible(true);
        ((SQLiteOpenHelper) helperField.get(reporter)).getWritableDatabase().delete("report_list", null, null);
    }

    @Test
    public void aTrackerEventReachesTheReportServer() throws Exception {
        // MainApplication set the program's sender at start.
        assertTrue(InfocSender.getInstance() instanceof InfocReportSender);

        EventTracker.getInstance().trackEvent("Feed_Page", 1);
        // The tracker reports asynchronously, so the test polls the server's rows instead of
        // asserting at once.
        waitFor(() -> !reports.rows("magicam_sns_event").isEmpty());

        ReportHandlers.Row row = reports.rows("magicam_sns_event").get(0);
        assertEquals("Feed_Page", row.data.get("name").getAsString());
        assertEquals(1, row.data.get("count").getAsInt());
    }

    @Test
    public void rowsCarryTheirFieldsAndTheLastRatio() throws Exception {
        // The ratio is set before either event is built, and the camera row is expected to carry
        // 3, the last ratio set.
        InfocEvent.setRatioType((byte) 3);
        new InfocEvent((byte) 7, (short) 0, (byte) 2).report();
        new ClickTracker((byte) 36, "42", (byte) 1).report();
        // Waiting for 2 rows across all tables covers both reports, whichever arrives first.
        waitFor(() -> reports.rows().size() == 2);

        ReportHandlers.Row camera = reports.rows("magicam_camera_event").get(0);
        assertEquals(7, camera.data.get("action").getAsInt());
        assertEquals(2, camera.data.get("type").getAsInt());
        assertEquals(3, camera.data.get("ratio").getAsInt());
        ReportHandlers.Row click = reports.rows("magicam_click").get(0);
        assertEquals("42", click.data.get("name").getAsString());
        assertEquals(0, click.data.get("type").getAsInt());
    }

    @Test
    public void aBatchTheServerRefusesIsKeptAndSentWithTheNext() throws Exception {
        // A fresh sender rather than the app's instance, so this test's batches do not mix with
        // tracker events.
        InfocReportSender sender = new InfocReportSender();
        List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
        // A path on the server that the handlers do not answer, so the first report fails.
        System.setProperty(InfocReportSender.SERVER_PROPERTY, server.getBaseUrl() + "missing/");
        sender.add("t", Collections.<String, Object>singletonMap("n", 1));
        sender.report((code, success, message) -> results.add(success));
        waitFor(() -> results.size() == 1);
        assertFalse(results.get(0));

        System.setProperty(InfocReportSender.SERVER_PROPERTY, server.getBaseUrl());
        sender.add("t", Collections.<String, Object>singletonMap("n", 2));
        sender.report((code, success, message) -> results.add(success));
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1));
        // Two rows in table t, the first with n equal to 1, show the refused row was kept and sent
        // ahead of the new one.
        assertEquals(2, reports.rows("t").size());
        assertEquals(1, reports.rows("t").get(0).data.get("n").getAsInt());
    }

    /**
     * Polls every 20 ms for up to ten seconds, then asserts once more, so a timeout fails with
     * "timed out" instead of going on with a false condition.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
