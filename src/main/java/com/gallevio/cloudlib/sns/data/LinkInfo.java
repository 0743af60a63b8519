/*
 * Plain mutable holder for a shared link's display data (title, description, image, source, share
 * URL, user and tag), kept in public fields and typed as JsonInjectable so generic JSON loaders
 * accept it.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.JsonInjectable;
import com.gallevio.baselib.sns.data.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkInfo implements JsonInjectable {
    public String title;
    public String description;
    public String imageUrl;
    public String source;
    public String shareUrl;
    public UserInfo user;
    public String tag;

    public LinkInfo(){}

    @Override
    public final void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException {
    }
}
