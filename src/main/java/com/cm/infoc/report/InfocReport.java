package com.cm.infoc.report;

import com.cm.kinfoc.core.InfocSender;
import com.cmcm.dmc.DmcReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report row: a table name and its fields in order. report() hands a copy to DmcReporter
 * (kept in report_list) and to the program's InfocSender, which sends it to the report server.
 */
public class InfocReport {
    private final String table;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public InfocReport(String table) {
        this.table = table;
    }

    public final InfocReport put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public void report() {
        Map<String, Object> row = new LinkedHashMap<>(fields);
        DmcReporter.getInstance().report(table, row);
        InfocSender sender = InfocSender.getInstance();
        if (sender instanceof InfocReportSender) {
            ((InfocReportSender) sender).add(table, row);
            sender.report(null);
        }
    }
}
