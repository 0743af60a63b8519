/*
 * STAND-IN, not part of the product: the topic path of the stand-in SNS server (SnsServer).
 * "topic/posts" answers the live public posts whose text carries "#topic" (any case), newest
 * first, "limit" (20 by default) of those older than the post id "cursor" (0 for the newest):
 * {"topic", "posts", "top_posts"}; the first page's top posts are the five most liked of them
 * when five have likes. SnsServer.start registers it.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class TopicHandlers {
    private TopicHandlers() {
    }

    public static void registerAll(SnsServer server) {
        server.route("/topic/posts", request -> {
            String topic = request.require("topic").replaceFirst("^#", "");
            Pattern tag = Pattern.compile("#" + Pattern.quote(topic.toLowerCase(Locale.ROOT)) + "(?![\\w-])");
            long cursor = request.intParam("cursor", 0);
            int limit = Math.max(1, request.intParam("limit", 20));
            List<Store.Post> tagged = new ArrayList<Store.Post>();
            for (Store.Post post : server.store().postsOf(0)) {
                if ("0".equals(post.isPrivate) && post.content != null
                        && tag.matcher(post.content.toLowerCase(Locale.ROOT)).find()) {
                    tagged.add(post);
                }
            }
            List<Object> posts = new ArrayList<Object>();
            for (Store.Post post : tagged) {
                if ((cursor <= 0 || post.pid < cursor) && posts.size() < limit) {
                    posts.add(PostHandlers.postJson(server, post, request.caller));
                }
            }
            List<Object> top = new ArrayList<Object>();
            if (cursor <= 0) {
                List<Store.Post> liked = new ArrayList<Store.Post>();
                for (Store.Post post : tagged) {
                    if (!post.likes.isEmpty()) {
                        liked.add(post);
                    }
                }
                liked.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
                for (int i = 0; liked.size() >= 5 && i < 5; i++) {
                    top.add(PostHandlers.postJson(server, liked.get(i), request.caller));
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("topic", topic);
            data.put("top_posts", top);
            data.put("posts", posts);
            return data;
        });
    }
}
