/*
 * Fills a post record from a response by taking its data.postinfo object and passing it, with this
 * instance as the target, to the inherited injectOrCreateUserInfo.
 */
package com.gallevio.cloudlib.sns.data;

import com.gallevio.baselib.sns.data.JsonInjectable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoData extends FacePKInfo implements JsonInjectable
{

    public PostInfoData()
    {
    }

    @Override
    public void injectFromJson(JSONObject json, boolean hasUserIdentity) throws JSONException
    {
        super.injectOrCreateUserInfo(json.optJSONObject("data").optJSONObject("postinfo"), this, hasUserIdentity);
    }

}
