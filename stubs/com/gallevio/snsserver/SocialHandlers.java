/*
 * STAND-IN, not part of the product: the follow, block, home-feed, wall-control and read-list paths
 * of the stand-in SNS server (SnsServer). Follows and blocks live in each user's attributes (at most
 * followLimit follows, else 50005); a block ends the follows both ways. The home feed pages through the live public posts that neither
 * side has blocked and that the device (X-UniqueID) has not reported read, newest first on wall 2
 * and most liked first on wall 1. The wall-control answer on the CDN path comes from
 * setWallControl. "user/suggest_friends" answers the users the caller might follow. Profile answers get fans, follows, followed and blocked. SnsServer.start registers
 * it; SocialHandlers.registerAll(server) gives its handlers.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialHandlers {
    public static final String WALL_CONTROL_PATH = "/admin/wallControl";
    static final String FOLLOWING = "social.following";
    static final String BLOCKED = "social.blocked";

    /** A follow past the caller's follow limit. */
    public static final int ERR_FOLLOW_LIMIT = 50005;
    private final SnsServer server;
    /** How many users one may follow. */
    public volatile int followLimit = 5000;
    /** Read post ids by X-UniqueID. */
    private final Map<String, Set<String>> readLists = new ConcurrentHashMap<String, Set<String>>();
    private volatile int wallControl;
    private volatile List<String> idTails = Collections.emptyList();

    private SocialHandlers(SnsServer server) {
        this.server = server;
    }

    private static final Map<SnsServer, SocialHandlers> REGISTERED = new ConcurrentHashMap<SnsServer, SocialHandlers>();

    /** Adds the paths to server once; a second call gives the same handlers. */
    public static synchronized SocialHandlers registerAll(SnsServer server) {
        SocialHandlers registered = REGISTERED.get(server);
        if (registered != null) {
            return registered;
        }
        SocialHandlers social = new SocialHandlers(server);
        REGISTERED.put(server, social);
        server.route("/user/follow", request -> social.follow(request, true));
        server.route("/user/unfollow", request -> social.follow(request, false));
        server.route("/user/block", request -> social.block(request, true));
        server.route("/user/unblock", request -> social.block(request, false));
        server.route("/user/blocked_list", social::blockedList);
        server.route("/feed/home", social::homeFeed);
        server.route("/feed/read_list", social::readList);
        // The users suggested to the caller (or to a guest): everyone else the caller does not
        // follow or block, newest first, at most "limit" (20 by default).
        server.route("/user/suggest_friends", request -> {
            List<Store.User> users = new ArrayList<Store.User>(server.store().users.values());
            users.sort((a1, b1) -> Long.compare(b1.uid, a1.uid));
            List<Object> answer = new ArrayList<Object>();
            for (Store.User user : users) {
                if (answer.size() < request.intParam("limit", 20) && (request.caller == null
                        || (user.uid != request.caller.uid && !following(request.caller).contains(user.uid)
                        && !blocked(request.caller).containsKey(user.uid) && !blocked(user).containsKey(request.caller.uid)))) {
                    answer.add(server.profileOf(user, request.caller));
                }
            }
            return answer;
        });
        server.register(WALL_CONTROL_PATH, exchange -> {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("wall_control", social.wallControl);
            answer.put("id_tail", social.idTails);
            SnsServer.sendJson(exchange, 200, new com.google.gson.Gson().toJson(answer));
        });
        server.addProfileDecorator((viewer, profile) -> social.decorate(viewer, profile));
        return social;
    }

    /** What the CDN's wall control answers: the mode and the device-id tails it lists. */
    public void setWallControl(int mode, List<String> tails) {
        wallControl = mode;
        idTails = new ArrayList<String>(tails);
    }

    /** The post ids the device reported read. */
    public Set<String> readList(String uniqueId) {
        Set<String> set = readLists.get(uniqueId);
        return set != null ? set : Collections.<String>emptySet();
    }

    @SuppressWarnings("unchecked")
    public static Set<Long> following(Store.User user) {
        return (Set<Long>) user.attributes.computeIfAbsent(FOLLOWING,
                key -> Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>()));
    }

    /** Blocked uid to the block's time (seconds). */
    @SuppressWarnings("unchecked")
    public static Map<Long, Long> blocked(Store.User user) {
        return (Map<Long, Long>) user.attributes.computeIfAbsent(BLOCKED, key -> new ConcurrentHashMap<Long, Long>());
    }

    public int fansOf(Store.User user) {
        int fans = 0;
        for (Store.User other : server.store().users.values()) {
            if (following(other).contains(user.uid)) {
                fans++;
            }
        }
        return fans;
    }

    private Object follow(SnsServer.Request request, boolean follow) throws SnsServer.Failure {
        Store.User caller = request.requireCaller();
        Store.User target = server.store().user(request.requireLong("target_uid"));
        if (target == null) {
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        }
        if (target.uid == caller.uid) {
            throw new SnsServer.Failure(SnsServer.ERR_PARAM);
        }
        if (follow) {
            if (blocked(caller).containsKey(target.uid) || blocked(target).containsKey(caller.uid)) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            if (!following(caller).contains(target.uid) && following(caller).size() >= followLimit) {
                throw new SnsServer.Failure(ERR_FOLLOW_LIMIT);
            }
            following(caller).add(target.uid);
        } else {
            following(caller).remove(target.uid);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("followed", following(caller).contains(target.uid) ? 1 : 0);
        data.put("fans", fansOf(target));
        data.put("follows", following(caller).size());
        return data;
    }

    private Object block(SnsServer.Request request, boolean block) throws SnsServer.Failure {
        Store.User caller = request.requireCaller();
        Store.User target = server.store().user(request.requireLong("block_uid"));
        if (target == null) {
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        }
        if (target.uid == caller.uid) {
            throw new SnsServer.Failure(SnsServer.ERR_PARAM);
        }
        if (!block) {
            blocked(caller).remove(target.uid);
            return null;
        }
        blocked(caller).put(target.uid, System.currentTimeMillis() / 1000);
        boolean follows = following(caller).remove(target.uid);
        boolean followedBy = following(target).remove(caller.uid);
        if ("1".equals(request.param("report"))) {
            report(target, caller);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("follows", follows ? 1 : 0);
        data.put("followed_by", followedBy ? 1 : 0);
        return data;
    }

    /** Reports on a user: who made them. */
    @SuppressWarnings("unchecked")
    public static Set<Long> reportsOn(Store.User user) {
        return (Set<Long>) user.attributes.computeIfAbsent("social.reports",
                key -> Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>()));
    }

    private static void report(Store.User target, Store.User by) {
        reportsOn(target).add(by.uid);
    }

    private Object blockedList(SnsServer.Request request) throws SnsServer.Failure {
        Store.User caller = request.requireCaller();
        int page = Math.max(1, request.intParam("page", 1));
        int limit = Math.max(1, request.intParam("limit", 20));
        List<Map.Entry<Long, Long>> entries = new ArrayList<Map.Entry<Long, Long>>(blocked(caller).entrySet());
        entries.sort((a, b) -> b.getValue().compareTo(a.getValue()) != 0 ? b.getValue().compareTo(a.getValue())
                : a.getKey().compareTo(b.getKey()));
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * limit; i < entries.size() && users.size() < limit; i++) {
            Store.User user = server.store().user(entries.get(i).getKey());
            if (user == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("uid", String.valueOf(user.uid));
            item.put("nickname", user.nickname);
            item.put("avatar", user.avatarUrl(server.getBaseUrl()));
            item.put("create_time", String.valueOf(entries.get(i).getValue()));
            users.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("blocked_users", users);
        return data;
    }

    private Object homeFeed(SnsServer.Request request) {
        Store.User caller = request.caller;
        String device = request.exchange.getRequestHeaders().getFirst("X-UniqueID");
        Set<String> read = device != null ? readList(device) : Collections.<String>emptySet();
        int offset = Math.max(0, request.intParam("offset", 0));
        int limit = Math.max(1, request.intParam("limit", 20));
        int wall = request.intParam("wall", 2);

        List<Store.Post> posts = new ArrayList<Store.Post>();
        for (Store.Post post : server.store().postsOf(0)) {
            Store.User author = server.store().user(post.uid);
            if (!"0".equals(post.isPrivate) || author == null || read.contains(String.valueOf(post.pid))) {
                continue;
            }
            if (caller != null && (blocked(caller).containsKey(author.uid) || blocked(author).containsKey(caller.uid))) {
                continue;
            }
            posts.add(post);
        }
        if (wall == 1) {
            posts.sort((a, b) -> a.likes.size() != b.likes.size() ? b.likes.size() - a.likes.size() : Long.compare(b.pid, a.pid));
        }
        List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
        for (int i = offset; i < posts.size() && page.size() < limit; i++) {
            page.add(postJson(posts.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("count", page.size());
        data.put("post_info", page);
        data.put("expire", caller == null && request.exchange.getRequestHeaders().getFirst("X-SessionToken") != null);
        return data;
    }

    private Map<String, Object> postJson(Store.Post post) {
        Store.User author = server.store().user(post.uid);
        List<String> images = new ArrayList<String>();
        for (String file : post.images) {
            images.add(server.getBaseUrl() + "file/" + file);
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("pid", String.valueOf(post.pid));
        map.put("uid", String.valueOf(post.uid));
        map.put("nickname", author != null ? author.nickname : "");
        map.put("content", post.content);
        map.put("images", images);
        map.put("likes", post.likes.size());
        map.put("comments", post.comments.size());
        map.put("time", post.createdAt);
        map.put("is_private", post.isPrivate);
        return map;
    }

    private Object readList(SnsServer.Request request) throws SnsServer.Failure {
        String device = request.exchange.getRequestHeaders().getFirst("X-UniqueID");
        List<String> pids = SnsServer.stringList(request.json, "pid_list");
        if (device == null || device.isEmpty() || pids.isEmpty()) {
            throw new SnsServer.Failure(SnsServer.ERR_PARAM);
        }
        Set<String> set = readLists.computeIfAbsent(device, key -> Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        for (String pid : pids) {
            if (server.store().post(parseLong(pid)) != null) {
                set.add(pid);
            }
        }
        return null;
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void decorate(Store.User viewer, Map<String, Object> profile) {
        Object uid = profile.get("uid");
        Store.User user = uid instanceof Long ? server.store().user((Long) uid) : null;
        if (user == null) {
            return;
        }
        profile.put("fans", fansOf(user));
        profile.put("follows", following(user).size());
        if (viewer != null) {
            profile.put("followed", following(viewer).contains(user.uid) ? 1 : 0);
            profile.put("blocked", blocked(viewer).containsKey(user.uid) ? 1 : 0);
        }
    }
}
