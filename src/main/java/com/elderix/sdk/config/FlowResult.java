/*
 * Outcome that FlowRecordMap.finish stores on a stage; NONE until then.
 */
package com.elderix.sdk.config;

enum FlowResult {
    NONE,
    SUCCESS,
    FAILED,
    DOES_NOT_NEED_UPDATE
}
