package com.elderix.script.runtime;

import org.json.JSONObject;

/**
 * Answers the host functions a provider script calls (emit, getAppProperty, ...): the function's
 * name and its argument object in, a result object out.
 */
public interface ScriptCallHandler {
    JSONObject callFunction(String functionName, JSONObject params);
}
