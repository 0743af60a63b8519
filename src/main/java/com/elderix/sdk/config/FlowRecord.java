/*
 * Timing entry for one stage of a config update, opened by FlowRecordMap.begin and closed by
 * finish; times are epoch milliseconds.
 */
package com.elderix.sdk.config;

final class FlowRecord {
    final ConfigUpdater owner;
    FlowStage stage;
    FlowResult state;
    long start;
    long end;

    FlowRecord(ConfigUpdater configUpdater) {
        this.owner = configUpdater;
        this.stage = FlowStage.NONE;
        this.state = FlowResult.NONE;
        this.start = 0;
        this.end = 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // total is end - start, so a record that was never finished shows end 0 and a negative
        // total.
        sb.append("Flow[").append(this.stage.toString()).append("] State[").append(this.state).append("] start[").append(this.start).append("] end[").append(this.end).append("] total[").append(this.end - this.start).append(" ms]");
        return sb.toString();
    }
}
