package com.elderix.sdk.triggerresponse;

import com.elderix.sdk.campaign.AdRequestParams;
import com.elderix.sdk.config.SdkConfig;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the macros of a trigger's URL: each [KEY] that the request parameters (AdRequestParams)
 * know, and [SOURCE], the tracking source; unknown macros stay as they are.
 */
public final class TriggerUrlBuilder {
    private static final Pattern MACRO = Pattern.compile("\\[([A-Z_0-9]+)\\]");
    private static TriggerDispatcher dispatcher;

    private TriggerUrlBuilder() {
    }

    /** The dispatcher that runs the responses of the SDK's controller. */
    public static synchronized void register(TriggerDispatcher triggerDispatcher) {
        dispatcher = triggerDispatcher;
    }

    public static synchronized TriggerDispatcher getDispatcher() {
        return dispatcher;
    }

    public static String build(String url, SdkConfig config, TrackingSource source) {
        if (url == null) {
            return null;
        }
        AdRequestParams params = new AdRequestParams(config);
        Matcher m = MACRO.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            String value = "SOURCE".equals(key) ? (source == null ? "" : source.getName())
                    : params.hasKey(key) ? params.getValue(key) : null;
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : encode(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
