/*
 * STAND-IN, not part of the product: the search paths of the stand-in SNS server (SnsServer).
 * "user/by_name" answers the profiles whose nickname is "name" (exact=1) or holds it (any case),
 * nickname order, at most 20. "tag/search" answers the tags ("#word") of live public posts that
 * begin with "keyword" (any case, without "#"), the most used first, at most 20. An empty name or
 * keyword is a parameter error (1000). SnsServer.start registers it.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchHandlers {
    private static final Pattern TAG = Pattern.compile("#([\\w-]+)");

    private SearchHandlers() {
    }

    public static void registerAll(SnsServer server) {
        server.route("/user/by_name", request -> {
            String name = request.require("name").trim().toLowerCase(Locale.ROOT);
            boolean exact = "1".equals(request.param("exact"));
            List<Store.User> found = new ArrayList<Store.User>();
            for (Store.User user : server.store().users.values()) {
                String nickname = user.nickname == null ? "" : user.nickname.toLowerCase(Locale.ROOT);
                if (exact ? nickname.equals(name) : nickname.contains(name)) {
                    found.add(user);
                }
            }
            found.sort(Comparator.comparing((Store.User u) -> u.nickname.toLowerCase(Locale.ROOT)));
            List<Object> answer = new ArrayList<Object>();
            for (int i = 0; i < found.size() && i < 20; i++) {
                answer.add(server.profileOf(found.get(i), request.caller));
            }
            return answer;
        });
        server.route("/tag/search", request -> {
            String prefix = request.require("keyword").replaceFirst("^#", "").toLowerCase(Locale.ROOT);
            Map<String, Integer> uses = new LinkedHashMap<String, Integer>();
            for (Store.Post post : server.store().postsOf(0)) {
                if (!"0".equals(post.isPrivate) || post.content == null) {
                    continue;
                }
                Matcher matcher = TAG.matcher(post.content);
                while (matcher.find()) {
                    String tag = matcher.group(1).toLowerCase(Locale.ROOT);
                    if (tag.startsWith(prefix)) {
                        uses.merge(tag, 1, Integer::sum);
                    }
                }
            }
            List<String> tags = new ArrayList<String>(uses.keySet());
            tags.sort((a, b) -> uses.get(b) - uses.get(a));
            List<String> answer = new ArrayList<String>();
            for (int i = 0; i < tags.size() && i < 20; i++) {
                answer.add("#" + tags.get(i));
            }
            return answer;
        });
    }
}
