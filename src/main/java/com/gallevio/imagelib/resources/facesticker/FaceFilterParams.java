/*
 * Beauty settings for a face filter. There are two groups of values: the filter group (smooth,
 * lighten, filter, contour) and the adjust group (blur, bigEye, thinFace). Each group has its own
 * equality check, so callers can tell which group changed. describe turns the organ extras and
 * some values into a comma-separated text.
 */
package com.gallevio.imagelib.resources.facesticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.face.FaceOrgan;

public final class FaceFilterParams
{
    public int smooth;
    public int lighten;
    public int filter;
    public int contour;
    public Map<String, String> extras;
    public int blur;
    public float bigEye;
    public float thinFace;
    public FaceOrganRegion region;

    public final boolean sameFilterAs(FaceFilterParams other) {
        // Only the four filter-group fields are compared; extras, region and the adjust values do
        // not affect the result.
        if (other != null && this.smooth == other.smooth && this.filter == other.filter && this.lighten == other.lighten && this.contour == other.contour) {
            return true;
        }
        return false;
    }

    public final boolean sameAdjustAs(FaceFilterParams other) {
        if (other == null) {
            return false;
        }
        // Each term needs equal values when this side is non-zero and a zero on the other side
        // when this side is zero, which works out to plain equality per field: blur 3 vs 3, bigEye
        // 0 vs 0, thinFace 0.2 vs 0.2 gives true, while bigEye 0 vs 0.1 gives false.
        if ((this.blur != 0 ? this.blur == other.blur : other.blur == 0) && (this.bigEye != 0.0f ? this.bigEye == other.bigEye : other.bigEye == 0.0f) && (this.thinFace != 0.0f ? this.thinFace == other.thinFace : other.thinFace == 0.0f)) {
            return true;
        }
        return false;
    }

    public final String describe() {
        // extras must be non-null; its entries are copied into a local map so that sorting never
        // touches the field.
        HashMap hashMap = new HashMap(this.extras.size());
        hashMap.putAll(this.extras);
        StringBuffer stringBuffer = new StringBuffer();
        if (!hashMap.isEmpty()) {
            ArrayList arrayList = new ArrayList(hashMap.entrySet());
            // order the entries by organ id
            Collections.sort(arrayList, new Comparator() {
                @Override
                public final int compare(Object lhs, Object rhs) {
                    final Map.Entry e1 = (Map.Entry)lhs;
                    final Map.Entry e2 = (Map.Entry)rhs;
                    final int leftId = FaceOrgan.getIdByName((String)e1.getKey());
                    final int rightId = FaceOrgan.getIdByName((String)e2.getKey());
                    if (leftId > rightId) {
                        return 1;
                    }
                    if (leftId == rightId) {
                        return 0;
                    }
                    return -1;
                }
            });
            for (final Map.Entry next : (List<Map.Entry>) arrayList) {
                if (next != null) {
                    stringBuffer.append(next.getKey() + "=" + next.getValue() + ",");
                }
            }
        }
        stringBuffer.append("filter=" + this.filter + ",");
        stringBuffer.append("blur=" + this.blur + ",");
        // The adjust values are scaled by 100: with extras {eyes=1}, filter 2, blur 0, bigEye 0.25
        // and thinFace 0, the result is "eyes=1,filter=2,blur=0,bigeye=25.0,thinface=0.0", with no
        // comma after the last value.
        stringBuffer.append("bigeye=" + this.bigEye * 100.0f + ",");
        stringBuffer.append("thinface=" + this.thinFace * 100.0f);
        return stringBuffer.toString();
    }
}
