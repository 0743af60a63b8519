/*
 * Keys of FlowRecordMap; NONE is a new FlowRecord's default stage.
 */
package com.elderix.sdk.config;

enum FlowStage {
    NONE,
    GEO_INFO,
    AD_SERVING_CONFIG,
    ASSETS,
    PLACEMENT_HIERARCHY,
    AD_SOURCE_CONFIG,
    HOTPATCH,
    PREPARE,
    TAG_SETTING,
    AUDIENCE_USER_TAG
}
