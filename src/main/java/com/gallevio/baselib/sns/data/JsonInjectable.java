/*
 * A contract for filling an object's own fields from a JSONObject, given whether the caller has an
 * identity.
 */
package com.gallevio.baselib.sns.data;

public interface JsonInjectable { void injectFromJson(org.json.JSONObject json, boolean hasUserIdentity) throws org.json.JSONException; }
