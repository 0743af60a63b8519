package com.elderix.sdk.model;

/**
 * How a placement group delivers ("delivery"): one ad at a time (NORMAL, the default) or as a
 * stream of ads, where booked hourly campaigns serve the group whatever groups they name.
 */
public enum DeliveryType {
    NORMAL,
    STREAM
}
