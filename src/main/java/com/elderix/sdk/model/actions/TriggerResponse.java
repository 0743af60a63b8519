package com.elderix.sdk.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.common.TriggerType;

import org.json.JSONObject;

/**
 * What a campaign does when one of its triggers fires, from an entry of its "triggers" array:
 * {"key": "*", "type": "CLICK", "url": ..., "value": ..., "dismissable": false}. A dismissable
 * response does not start the trigger's cooldown.
 */
public final class TriggerResponse implements Parcelable {
    private final String key;
    private final TriggerType type;
    private final String url;
    private final String value;
    private final boolean dismissable;

    TriggerResponse(String key, TriggerType type, String url, String value, boolean dismissable) {
        this.key = key;
        this.type = type;
        this.url = url;
        this.value = value;
        this.dismissable = dismissable;
    }

    /**
     * Null when the entry has no known type.
     */
    public static TriggerResponse fromJson(JSONObject json) {
        try {
            return new TriggerResponse(json.optString("key", "*"), TriggerType.valueOf(json.getString("type")),
                    json.optString("url", null), json.optString("value", null), json.optBoolean("dismissable", false));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A response answers its own key, or any key when its key is "*".
     */
    public final boolean matches(String triggerKey, TriggerType triggerType) {
        return type == triggerType && ("*".equals(key) || key.equals(triggerKey));
    }

    public final boolean isDismissable() {
        return dismissable;
    }

    public final String getUrl() {
        return url;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type.name());
        dest.writeString(url);
        dest.writeString(value);
        dest.writeInt(dismissable ? 1 : 0);
    }

    public static final Creator<TriggerResponse> CREATOR = new Creator<TriggerResponse>() {
        @Override
        public TriggerResponse createFromParcel(Parcel in) {
            return new TriggerResponse(in.readString(), TriggerType.valueOf(in.readString()), in.readString(),
                    in.readString(), in.readInt() == 1);
        }

        @Override
        public TriggerResponse[] newArray(int size) {
            return new TriggerResponse[size];
        }
    };
}
