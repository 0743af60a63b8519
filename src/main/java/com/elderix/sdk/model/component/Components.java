package com.elderix.sdk.model.component;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A campaign's extra card parts by kind ("components": {"ENGAGE_AREA": {...}}), looked up by the
 * kind's ordinal.
 */
public final class Components {
    private final Map<Integer, Object> parts = new HashMap<Integer, Object>();

    public Components(JSONObject json) {
        JSONObject engage = json == null ? null : json.optJSONObject(ComponentType.ENGAGE_AREA.name());
        if (engage != null) {
            parts.put(ComponentType.ENGAGE_AREA.ordinal(), new EngageArea(engage));
        }
    }

    public boolean contains(ComponentType type) {
        return parts.containsKey(type.ordinal());
    }

    public Object get(int ordinal) {
        return parts.get(ordinal);
    }
}
