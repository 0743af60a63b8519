package com.torrobex.sdk;

/** The host's SDK-wide listener: an ad's impression, and a click with the value it carries. */
public interface ADEventListener {
    void onAdImpression(String adId);

    void onAdClick(String adId, String value);
}
