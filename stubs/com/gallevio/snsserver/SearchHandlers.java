/*
 * STAND-IN, not part of the product: the search paths of the stand-in SNS server (SnsServer).
 * "user/by_name" answers the profiles whose nickname is "name" (exact=1) or holds it (any case),
 * nickname order, at most 20. "tag/search" answers the tags ("#word") of live public posts that
 * begin with "keyword" (any case, without "#"), the most used first, at most 20. An empty name or
 * keyword is a parameter error (1000). "user/top" answers the users with the most followers that
 * have two or more public posts with pictures, at most 20, each with the pictures of its three
 * newest ("title", "image", "source", the last empty for two) and "user", its profile.
 * "tag/trending" answers the tags of public posts with pictures, the most used first, at most 20,
 * each as "tagname" with its three newest posts ("data": uid, pid, image, user). SnsServer.start
 * registers it.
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

    /** The live public posts with pictures of author (0 for all), newest first. */
    private static List<Store.Post> publicPictures(SnsServer server, long author) {
        List<Store.Post> posts = new ArrayList<Store.Post>();
        for (Store.Post post : server.store().postsOf(author)) {
            if ("0".equals(post.isPrivate) && !post.images.isEmpty()) {
                posts.add(post);
            }
        }
        return posts;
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
        server.route("/user/top", request -> {
            List<Store.User> users = new ArrayList<Store.User>(server.store().users.values());
            Map<Long, Integer> fans = new LinkedHashMap<Long, Integer>();
            for (Store.User user : users) {
                for (Long followed : SocialHandlers.following(user)) {
                    fans.merge(followed, 1, Integer::sum);
                }
            }
            users.sort(Comparator.comparing((Store.User u) -> -fans.getOrDefault(u.uid, 0)).thenComparing(u -> u.uid));
            List<Object> answer = new ArrayList<Object>();
            for (Store.User user : users) {
                List<String> pictures = new ArrayList<String>();
                for (Store.Post post : publicPictures(server, user.uid)) {
                    if (pictures.size() < 3) {
                        pictures.add(server.getBaseUrl() + "file/" + post.images.get(0));
                    }
                }
                if (pictures.size() >= 2 && answer.size() < 20) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("title", pictures.get(0));
                    item.put("image", pictures.get(1));
                    item.put("source", pictures.size() > 2 ? pictures.get(2) : "");
                    item.put("user", server.profileOf(user, request.caller));
                    answer.add(item);
                }
            }
            return answer;
        });
        server.route("/tag/trending", request -> {
            Map<String, List<Store.Post>> tagged = new LinkedHashMap<String, List<Store.Post>>();
            for (Store.Post post : publicPictures(server, 0)) {
                Matcher matcher = TAG.matcher(post.content == null ? "" : post.content);
                while (matcher.find()) {
                    List<Store.Post> posts = tagged.computeIfAbsent(matcher.group(1).toLowerCase(Locale.ROOT),
                            key -> new ArrayList<Store.Post>());
                    if (!posts.contains(post)) {
                        posts.add(post);
                    }
                }
            }
            List<String> tags = new ArrayList<String>(tagged.keySet());
            tags.sort((a, b) -> tagged.get(b).size() - tagged.get(a).size());
            List<Object> answer = new ArrayList<Object>();
            for (int i = 0; i < tags.size() && i < 20; i++) {
                List<Object> posts = new ArrayList<Object>();
                for (Store.Post post : tagged.get(tags.get(i)).subList(0, Math.min(3, tagged.get(tags.get(i)).size()))) {
                    Map<String, Object> json = new LinkedHashMap<String, Object>();
                    json.put("uid", post.uid);
                    json.put("pid", post.pid);
                    json.put("image", server.getBaseUrl() + "file/" + post.images.get(0));
                    json.put("user", server.profileOf(server.store().user(post.uid), request.caller));
                    posts.add(json);
                }
                Map<String, Object> group = new LinkedHashMap<String, Object>();
                group.put("tagname", tags.get(i));
                group.put("data", posts);
                answer.add(group);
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
