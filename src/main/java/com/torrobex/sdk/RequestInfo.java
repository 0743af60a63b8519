package com.torrobex.sdk;

/** Where an ad request came from: the placement, when it was made and whether it is a preload. */
public final class RequestInfo {
    public final String placementId;
    public final long requestTime;
    public final boolean preload;

    public RequestInfo(String placementId, boolean preload) {
        this.placementId = placementId;
        this.preload = preload;
        this.requestTime = System.currentTimeMillis();
    }
}
