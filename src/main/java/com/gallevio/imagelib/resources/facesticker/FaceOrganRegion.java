/*
 * A value object for one face organ region: a bounds rectangle, a label, a kind and a weight.
 * equals counts two regions as equal only when all four fields match.
 */
package com.gallevio.imagelib.resources.facesticker;

import android.graphics.Rect;
import android.text.TextUtils;

public final class FaceOrganRegion {
    public Rect bounds;
    public String label;
    public int kind;
    public float weight;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof FaceOrganRegion)) {
            return false;
        }
        FaceOrganRegion faceOrganRegion = (FaceOrganRegion) o;
        // A null bounds matches only another null bounds; otherwise Rect.equals compares the
        // edges.
        if (this.bounds != null) {
            if (!this.bounds.equals(faceOrganRegion.bounds)) {
                return false;
            }
        } else if (faceOrganRegion.bounds != null) {
            return false;
        }
        // TextUtils.equals treats two null labels as equal; weight uses float ==, so a NaN weight
        // never equals itself.
        return TextUtils.equals(this.label, faceOrganRegion.label) && this.kind == faceOrganRegion.kind && this.weight == faceOrganRegion.weight;
    }
}
