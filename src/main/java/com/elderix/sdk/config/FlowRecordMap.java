/*
 * Per-stage timing log for a ConfigUpdater: begin opens a FlowRecord keyed by FlowStage, finish
 * stamps its result and end time, and isSuccessful and toString read the entries.
 */
package com.elderix.sdk.config;

import android.widget.Toast;
import com.elderix.sdk.config.SdkConfig;

import java.util.HashMap;

final class FlowRecordMap extends HashMap<FlowStage, FlowRecord> {
    final ConfigUpdater owner;

    FlowRecordMap(ConfigUpdater configUpdater) {
        this.owner = configUpdater;
    }

    public final void begin(FlowStage flowStage) {
        // A stage already present is ignored, so a repeated begin keeps the first start time.
        if (!containsKey(flowStage)) {
            FlowRecord flowRecord = new FlowRecord(this.owner);
            flowRecord.stage = flowStage;
            flowRecord.start = System.currentTimeMillis();
            put(flowStage, flowRecord);
        }
    }

    public final void finish(final FlowStage flowStage, FlowResult flowResult) {
        // Finishing a stage that was never begun does nothing; finishing it twice overwrites the
        // result and the end time.
        if (containsKey(flowStage)) {
            ((FlowRecord) get(flowStage)).state = flowResult;
            ((FlowRecord) get(flowStage)).end = System.currentTimeMillis();
            if (SdkConfig.debugMode && flowResult == FlowResult.SUCCESS) {
                // The toast is posted through owner.handler instead of being shown on the calling
                // thread, and only in debug mode for SUCCESS.
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        Toast.makeText(FlowRecordMap.this.owner.sdkController.getContext(), "Update config: " + flowStage.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public final boolean isSuccessful(FlowStage flowStage) {
        if (!containsKey(flowStage)) {
            return false;
        }
        if (((FlowRecord) get(flowStage)).state == FlowResult.SUCCESS) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (size() > 0) {
            long totalTime = 0;
            for (FlowRecord flowRecord : values()) {
                stringBuilder.append(flowRecord).append("\n");
                // Sums the duration of each record, visited in HashMap iteration order rather than
                // stage order.
                totalTime += flowRecord.end - flowRecord.start;
            }
            stringBuilder.append("Total Time[").append(totalTime).append(" ms]\n");
        }
        return stringBuilder.toString();
    }
}
