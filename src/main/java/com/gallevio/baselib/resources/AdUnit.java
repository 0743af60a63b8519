package com.gallevio.baselib.resources;

import org.json.JSONObject;

/**
 * A resource list filled from the server's (or the cached) JSON.
 */
public interface AdUnit {
    /**
     * @param isUpdate the JSON is a fresh server answer
     * @param isLocal  the JSON came from the cache
     * @param loadMode the list's mode (2 merges the bundled and downloaded entries)
     */
    void load(JSONObject cache, boolean isUpdate, boolean isLocal, int loadMode);
}
