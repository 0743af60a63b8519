/*
 * STAND-IN, not part of the product: the activity paths of the stand-in SNS server (SnsServer).
 * Activities (banners; type 6 is a contest) are added by whoever starts the server with
 * addActivity. "activity/list" pages them (page, limit), newest first; "activity/join" (pid,
 * activity_id) enters one of the caller's posts in a contest; "activity/posts" lists a contest's
 * works, newest first, from cursor (a post id, 0 for the start) with the next cursor;
 * "activity/popular" lists the caller's works by votes ({nextmaxid, list}); "activity/vote_list" gives the
 * caller the works not yet judged, not the caller's own (a video post's with its video);
 * "activity/vote" (pid, like 1 or 0) judges one, once.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityHandlers {

    static final class Activity {
        final Map<String, Object> json;
        final List<Long> works = new CopyOnWriteArrayList<Long>();

        Activity(Map<String, Object> json) {
            this.json = json;
        }

        long id() {
            return ((Number) json.get("id")).longValue();
        }
    }

    private static final Map<SnsServer, List<Activity>> ACTIVITIES = new ConcurrentHashMap<SnsServer, List<Activity>>();

    private ActivityHandlers() {
    }

    /**
     * Adds an activity: id, type (6 a contest), name, content (its page's address) and banner; it
     * ends expiresIn seconds from now. Returns its JSON, to which more fields may be put.
     */
    public static Map<String, Object> addActivity(SnsServer server, long id, int type, String name, String content,
                                                  String banner, long expiresIn) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", id);
        json.put("type", type);
        json.put("name", name);
        json.put("content", content);
        json.put("banner", banner);
        json.put("btn_txt", "Join");
        json.put("description", name);
        json.put("create_at", System.currentTimeMillis() / 1000);
        json.put("expiration", System.currentTimeMillis() / 1000 + expiresIn);
        ACTIVITIES.get(server).add(0, new Activity(json));
        return json;
    }

    /** Enters post pid in activity activityId, as "activity/join" does. */
    public static void join(SnsServer server, long activityId, long pid) throws SnsServer.Failure {
        Activity activity = find(server, activityId);
        if (server.store().post(pid) == null) {
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        }
        if (!activity.works.contains(pid)) {
            activity.works.add(0, pid);
        }
    }

    private static Activity find(SnsServer server, long id) throws SnsServer.Failure {
        for (Activity activity : ACTIVITIES.get(server)) {
            if (activity.id() == id) {
                return activity;
            }
        }
        throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
    }

    static void registerAll(SnsServer server) {
        Store store = server.store();
        ACTIVITIES.put(server, new CopyOnWriteArrayList<Activity>());

        server.route("/activity/list", request -> {
            List<Activity> all = ACTIVITIES.get(server);
            int limit = Math.max(1, request.intParam("limit", 20));
            int from = (Math.max(1, request.intParam("page", 1)) - 1) * limit;
            List<Object> out = new ArrayList<Object>();
            for (int i = from; i < all.size() && i < from + limit; i++) {
                out.add(all.get(i).json);
            }
            return out;
        });

        server.route("/activity/join", request -> {
            Store.User caller = request.requireCaller();
            Store.Post post = store.post(request.requireLong("pid"));
            if (post == null || post.uid != caller.uid) {
                throw new SnsServer.Failure(SnsServer.ERR_FORBIDDEN);
            }
            join(server, request.requireLong("activity_id"), post.pid);
            return null;
        });

        server.route("/activity/posts", request -> {
            long cursor = request.params.containsKey("cursor") ? request.requireLong("cursor") : 0;
            int limit = Math.max(1, request.intParam("limit", 20));
            List<Object> posts = new ArrayList<Object>();
            long next = 0;
            for (Store.Post post : works(store, find(server, request.requireLong("activity_id")))) {
                if (cursor <= 0 || post.pid < cursor) {
                    if (posts.size() == limit) {
                        break;
                    }
                    posts.add(PostHandlers.postJson(server, post, request.caller));
                    next = post.pid;
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("posts", posts);
            data.put("cursor", posts.size() < limit ? "" : String.valueOf(next));
            return data;
        });

        server.route("/activity/popular", request -> {
            Store.User caller = request.requireCaller();
            List<Store.Post> works = works(store, find(server, request.requireLong("activity_id")));
            works.removeIf(post -> post.uid != caller.uid);
            works.sort((a, b) -> b.likes.size() != a.likes.size() ? b.likes.size() - a.likes.size() : Long.compare(b.pid, a.pid));
            int from = (int) Math.max(0, request.params.containsKey("cursor") ? request.requireLong("cursor") : 0);
            int limit = Math.max(1, request.intParam("limit", 20));
            List<Object> list = new ArrayList<Object>();
            for (int i = from; i < works.size() && i < from + limit; i++) {
                Store.Post post = works.get(i);
                Map<String, Object> thumb = new LinkedHashMap<String, Object>();
                thumb.put("small", post.images.isEmpty() ? "" : server.getBaseUrl() + "file/" + post.images.get(0));
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("pid", post.pid);
                item.put("thrumbNail", thumb);
                item.put("percent", post.likes.size());
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("nextmaxid", from + list.size() < works.size() ? from + list.size() : 0);
            data.put("list", list);
            return data;
        });

        server.route("/activity/vote_list", request -> {
            Store.User caller = request.requireCaller();
            Set<Long> judged = judged(caller);
            int limit = Math.max(1, request.intParam("limit", 7));
            List<Object> out = new ArrayList<Object>();
            for (Store.Post post : works(store, find(server, request.requireLong("activity_id")))) {
                if (out.size() < limit && post.uid != caller.uid && !judged.contains(post.pid)) {
                    Store.User author = store.user(post.uid);
                    String image = post.images.isEmpty() ? "" : server.getBaseUrl() + "file/" + post.images.get(0);
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", String.valueOf(post.pid));
                    item.put("uid", post.uid);
                    item.put("nickname", author == null ? "" : author.nickname);
                    item.put("small", image);
                    item.put("large", image);
                    item.put("video", post.video == null ? "" : server.getBaseUrl() + "file/" + post.video);
                    out.add(item);
                }
            }
            return out;
        });

        server.route("/activity/vote", request -> {
            Store.User caller = request.requireCaller();
            Store.Post post = store.post(request.requireLong("pid"));
            if (post == null) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            if (judged(caller).add(post.pid) && "1".equals(request.param("like"))) {
                post.likes.add(caller.uid);
            }
            return null;
        });
    }

    private static List<Store.Post> works(Store store, Activity activity) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Long pid : activity.works) {
            Store.Post post = store.post(pid);
            if (post != null) {
                list.add(post);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> judged(Store.User caller) {
        return (Set<Long>) caller.attributes.computeIfAbsent("activity_judged", k -> ConcurrentHashMap.newKeySet());
    }
}
