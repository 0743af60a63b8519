package com.gallevio.baselib.sns.data;

import com.gallevio.baselib.sns.data.list.PostList;

/** One page of a topic: the topic, its landing banner, its top posts and its posts. */
public class PageResult {
    public String topic;
    public Landing landing;
    public PostList topPosts;
    public PostList posts;

    /** The banner above a topic's posts. */
    public static class Landing {
        public String bannerUrl;
        public BackgroundStyle backgroundStyle;
        public String description;
        /** Background colours (ARGB), at least one when set. */
        public int[] colors;
    }
}
