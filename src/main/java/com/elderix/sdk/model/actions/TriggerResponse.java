package com.elderix.sdk.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.common.TriggerType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a campaign does when one of its triggers fires, from an entry of its "triggers" array:
 * {"key": "*", "type": "CLICK", "url": ..., "value": ..., "dismissable": false}. A dismissable
 * response does not start the trigger's cooldown. A PROGRESS response lists the playback points it
 * reports and the tracking events of each: "progress": [{"at": ms, "events": [...]}, ...].
 */
public final class TriggerResponse implements Parcelable {
    private final String key;
    private final TriggerType type;
    private final String url;
    private final String value;
    private final boolean dismissable;
    private final String progress;

    TriggerResponse(String key, TriggerType type, String url, String value, boolean dismissable, String progress) {
        this.key = key;
        this.type = type;
        this.url = url;
        this.value = value;
        this.dismissable = dismissable;
        this.progress = progress;
    }

    /**
     * Null when the entry has no known type.
     */
    public static TriggerResponse fromJson(JSONObject json) {
        try {
            return new TriggerResponse(json.optString("key", "*"), TriggerType.valueOf(json.getString("type")),
                    json.optString("url", null), json.optString("value", null), json.optBoolean("dismissable", false),
                    json.optJSONArray("progress") == null ? "[]" : json.optJSONArray("progress").toString());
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

    /** The playback points, in ms, of a PROGRESS response. */
    public final int[] getTriggerPoints() {
        JSONArray list = progressList();
        int[] points = new int[list.length()];
        for (int i = 0; i < points.length; i++) {
            JSONObject p = list.optJSONObject(i);
            points[i] = p == null ? 0 : p.optInt("at");
        }
        return points;
    }

    /** The tracking events of each point, in the order of getTriggerPoints. */
    public final List<List<String>> getTriggerActions() {
        JSONArray list = progressList();
        List<List<String>> actions = new ArrayList<List<String>>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            JSONArray events = p == null ? null : p.optJSONArray("events");
            List<String> each = new ArrayList<String>();
            for (int j = 0; events != null && j < events.length(); j++) {
                each.add(events.optString(j));
            }
            actions.add(each);
        }
        return actions;
    }

    private JSONArray progressList() {
        try {
            return new JSONArray(progress);
        } catch (Exception e) {
            return new JSONArray();
        }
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
        dest.writeString(progress);
    }

    public static final Creator<TriggerResponse> CREATOR = new Creator<TriggerResponse>() {
        @Override
        public TriggerResponse createFromParcel(Parcel in) {
            return new TriggerResponse(in.readString(), TriggerType.valueOf(in.readString()), in.readString(),
                    in.readString(), in.readInt() == 1, in.readString());
        }

        @Override
        public TriggerResponse[] newArray(int size) {
            return new TriggerResponse[size];
        }
    };

    public final TriggerType getType() {
        return type;
    }
}
