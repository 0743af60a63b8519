package com.elderix.sdk.model;

/**
 * How a campaign is sold ("unit_kind"): by impressions (CPM, the default), or booked for a day
 * (CPD) or an hour (CPH). Booked campaigns answer every waiting request of their groups.
 */
public enum UnitKind {
    CPM,
    CPD,
    CPH
}
