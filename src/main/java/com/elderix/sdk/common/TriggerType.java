package com.elderix.sdk.common;

/**
 * What set a trigger off; a campaign's "triggers" name these in their "type".
 */
public enum TriggerType {
    IMPRESSION,
    CLICK,
    BLOCK,
    PROGRESS,
    CLOSE
}
