package com.gallevio.baselib.stats;

import com.cm.infoc.report.InfocReport;

/**
 * Which list the feed was opened from (table magicam_feed_source): each setSource reports the
 * source with the topic last set (empty for none).
 */
public final class FeedSourceReporter {
    private static final FeedSourceReporter INSTANCE = new FeedSourceReporter();
    private volatile String topic = "";

    public static FeedSourceReporter getInstance() {
        return INSTANCE;
    }

    public final void setSource(byte source) {
        new InfocReport("magicam_feed_source").put("source", source).put("topic", topic).report();
    }

    public final void setTopic(String topic) {
        this.topic = topic != null ? topic : "";
    }
}
