/*
 * Starts DmcReporter on the Robolectric application and checks how each report is stored by
 * reading the report_list table directly: its mode, its type and its Base64-encoded data, in
 * insert order. Inserts happen on the reporter's handler thread, so readRows polls the table until
 * the expected count appears.
 */
package com.cmcm.dmc.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cmcm.dmc.DmcReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DmcReporterTest {

    @Test
    public void reportsAreStoredInReportListAndReadBackInOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DmcReporter.getInstance().startup(app);

        // Through DmcReporter the map is wrapped as JSON with its type and data_map, then stored
        // under type reporter with mode 10, as the first row shows.
        DmcReporter.getInstance().report("first", Collections.singletonMap("k", "v1"));
        // A mode below 10 is stored as 10.
        Reporter.getInstance().report(3, "second", "plain");
        Reporter.getInstance().report(12, "third", "");

        List<String> rows = readRows(Reporter.getInstance().dbHelper, 3);
        assertEquals("10 reporter {\"type\":\"first\",\"data_map\":{\"k\":\"v1\"}}", rows.get(0));
        assertEquals("10 second plain", rows.get(1));
        // Empty data is stored as null.
        assertEquals("12 third null", rows.get(2));
    }

    /** Waits for the handler thread's inserts, then reads mode, type and decoded data by _id. */
    private static List<String> readRows(ReportDbHelper helper, int count) throws InterruptedException {
        // Each round re-reads the whole table after clearing the list, so no row is counted twice;
        // the loop stops at count rows or after ten seconds, and the assert then reports any
        // shortfall.
        long end = System.currentTimeMillis() + 10000;
        List<String> rows = new ArrayList<String>();
        while (rows.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            rows.clear();
            Cursor c = helper.getReadableDatabase().rawQuery(
                    "SELECT mode, type, data FROM report_list ORDER BY _id", null);
            while (c.moveToNext()) {
                // A null column prints as the word null; otherwise the data is Base64-decoded
                // without line wrapping.
                String data = c.isNull(2) ? "null" : new String(Base64.decode(c.getString(2), Base64.NO_WRAP));
                rows.add(c.getInt(0) + " " + c.getString(1) + " " + data);
            }
            c.close();
        }
        assertEquals(count, rows.size());
        return rows;
    }
}
