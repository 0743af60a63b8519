package com.torrobex.sdk;

/** An ad shown to the user, as the host names it when it blocks it. */
public interface Ad {
    String getCampaignId();

    int getPlace();

    String getToken();

    String getPlacement();
}
