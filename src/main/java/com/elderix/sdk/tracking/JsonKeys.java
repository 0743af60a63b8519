/*
 * Holds the JSON key names used in tracking events as shared constants. EventTracker uses DURATION
 * for session_end and ad_request.
 */
package com.elderix.sdk.tracking;

/** The keys of the SDK's tracking events (JSON). */
public final class JsonKeys {
    public static final String ACTIVE = "active";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String CREATIVES = "creatives";
    public static final String DURATION = "duration";
    public static final String END_TIME = "end_time";
    public static final String ERROR_CODE = "error_code";
    public static final String EXTRA = "extra";
    public static final String FILE_NAME = "file_name";
    public static final String P = "p";
    public static final String RETRY_COUNT = "retry_count";
    public static final String SEQUENCE = "sequence";
    public static final String SIZE = "size";
    public static final String START_TIME = "start_time";
    public static final String SUCCESS = "success";
    public static final String TEXT = "text";
    public static final String TRAFFIC = "traffic";
    public static final String UPDATE_TIME = "update_time";
    public static final String URL = "url";

    /**
     * The private constructor means the class is never instantiated; only its constants are used.
     */
    private JsonKeys() {
    }
}
