/*
 * Rebuilds a Campaign from a Parcel through its Parcel constructor and allocates typed Campaign
 * arrays for unmarshalling.
 */
package com.elderix.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/** package */final class CampaignCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Campaign(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Campaign[size];
    }
}
