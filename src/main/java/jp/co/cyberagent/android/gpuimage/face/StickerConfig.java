package jp.co.cyberagent.android.gpuimage.face;

/**
 * A suite's "config" file: the filter it applies and its beauty levels; a level left out is null.
 */
public class StickerConfig {
    private String filterName;
    private Integer smoothScale;
    private Integer bigEyeScale;
    private Integer thinFaceScale;

    public String getFilterName() {
        return filterName;
    }

    public Integer getSmoothScale() {
        return smoothScale;
    }

    public Integer getBigEyeScale() {
        return bigEyeScale;
    }

    public Integer getThinFaceScale() {
        return thinFaceScale;
    }
}
