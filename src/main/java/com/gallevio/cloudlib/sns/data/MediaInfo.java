/*
 * Holds one media entry's thumbnail, percent, post id and two flags; MediaInfoList creates these
 * and sets each field directly while parsing its "list" array.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.JsonInjectable;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaInfo implements JsonInjectable
{

    public String thumbUrl;
    public int percent;
    public long pid;
    public boolean enabled;
    public boolean hasVideo;

    public MediaInfo()
    {
    }

    @Override
    public final void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException
    {
    }

}
