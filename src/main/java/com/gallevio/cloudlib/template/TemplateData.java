/*
 * Holds one template's server fields plus two pieces of download state, progress and the row's
 * ProgressBar, which the list code sets. fromJson and toJson use the same keys, so a saved
 * template reads back the same, though progress and the bar are not saved. Identity is the id
 * alone, so a template parsed again from JSON matches the copy already in a list or map.
 */
package com.gallevio.cloudlib.template;

import android.widget.ProgressBar;

import org.json.JSONObject;

/**
 * One template (or category) as the template lists show it. Two templates are equal when their
 * ids are. The progress bar is the list row currently showing this template's download.
 */
public final class TemplateData {
    private long id;
    private String name;
    private String previewUrl;
    private String downloadUrl;
    private int width;
    private int height;
    private boolean remote;
    private boolean locked;
    private boolean camera;
    private int progress;
    private ProgressBar progressBar;

    public TemplateData(long id, String name, String previewUrl, String downloadUrl, int width, int height,
                        boolean remote, boolean locked, boolean camera) {
        this.id = id;
        this.name = name;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        // Sizes are kept at least 1, so an absent, 0 or negative width or height reads as 1 and
        // either value can serve as a divisor.
        this.width = width > 0 ? width : 1;
        this.height = height > 0 ? height : 1;
        this.remote = remote;
        this.locked = locked;
        this.camera = camera;
    }

    /** Reads {"id","name","preview","url","width","height","locked","camera"}; remote unless "builtin". */
    public static TemplateData fromJson(JSONObject json) {
        // A missing "id" reads as 0 and missing strings read as empty.
        return new TemplateData(json.optLong("id"), json.optString("name"), json.optString("preview"),
                json.optString("url"), json.optInt("width", 1), json.optInt("height", 1),
                !json.optBoolean("builtin", false), json.optBoolean("locked", false), json.optBoolean("camera", false));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // remote is saved inverted under "builtin", matching how fromJson reads it back.
            json.put("id", id).put("name", name).put("preview", previewUrl).put("url", downloadUrl)
                    .put("width", width).put("height", height).put("builtin", !remote)
                    .put("locked", locked).put("camera", camera);
        } catch (org.json.JSONException e) {
            // keys and values are never null here
        }
        return json;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean supportsCamera() {
        return camera;
    }

    /** The camera badge shows only where the device has a camera. */
    public boolean isCameraEnabled() {
        // Depends only on CloudConfig, not on this template's camera flag, which supportsCamera
        // returns.
        return com.gallevio.cloudlib.CloudConfig.getInstance().isCameraAvailable();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TemplateData && ((TemplateData) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way Long.hashCode does, consistent with equals comparing
        // ids only.
        return (int) (id ^ (id >>> 32));
    }
}
