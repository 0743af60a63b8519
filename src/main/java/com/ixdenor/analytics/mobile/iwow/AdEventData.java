/*
 * Value object for one ad event: its type, playhead and volume, plus the time it was created.
 * toMap flattens it into string-keyed entries for the event payload.
 */
package com.ixdenor.analytics.mobile.iwow;

import java.util.HashMap;
import java.util.Map;

public class AdEventData {

    /**
     * Sentinels for values that were not supplied; the two-argument constructor fills volume with
     * UNSET_DOUBLE.
     */
    public static final Integer UNSET_INTEGER = Integer.MIN_VALUE;
    public static final Double UNSET_DOUBLE = Double.NaN;

    /**
     * Captured when the object is built, not when toMap runs, so aTimeStamp is the event's
     * creation time.
     */
    private Long creationTime = System.currentTimeMillis();
    public Double volume;
    public Integer playhead;
    public MoatAdEventType type;

    public AdEventData(MoatAdEventType type, Integer playhead) {
        this(type, playhead, UNSET_DOUBLE);
    }

    public AdEventData(MoatAdEventType type, Integer playhead,
            Double volume) {
        super();
        this.type = type;
        this.volume = volume;
        this.playhead = playhead;
    }

    public final Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adVolume", volume);
        map.put("playhead", playhead);
        map.put("aTimeStamp", creationTime);
        // type must be non-null here, or the toString call throws.
        map.put("type", type.toString());

        return map;
    }
}
