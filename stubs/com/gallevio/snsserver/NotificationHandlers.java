/*
 * STAND-IN, not part of the product: the notification and private-message paths of the stand-in
 * SNS server (SnsServer). "notification/list" works out the caller's notifications from the store:
 * likes and comments on the caller's posts, posts and comments that mention "@nickname", and the
 * users who follow the caller (their time is when the server first saw them), newest first; when
 * the caller has a conversation with the app's team, it comes first as {"count": unread, "data":
 * [messages]}. The conversation: "message/send" keeps the caller's message, "message/list" pages
 * it newest first (page from 1, limit), "message/read" marks the team's messages read; the team
 * writes with sendTeamMessage. SnsServer.start registers it.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class NotificationHandlers {
    /** The sender uid of the team's messages. */
    public static final long TEAM_UID = 1;

    private static final Map<SnsServer, NotificationHandlers> REGISTERED = new ConcurrentHashMap<SnsServer, NotificationHandlers>();

    private final SnsServer server;
    /** Conversation of each user with the team, oldest first. */
    private final Map<Long, List<Map<String, Object>>> conversations = new ConcurrentHashMap<Long, List<Map<String, Object>>>();
    private final AtomicLong nextMid = new AtomicLong(1);
    /** When a like or follow was first seen, by "kind:uid:pid". */
    private final Map<String, Long> firstSeen = new ConcurrentHashMap<String, Long>();

    private NotificationHandlers(SnsServer server) {
        this.server = server;
    }

    /** Adds the paths to server once; a second call gives the same handlers. */
    public static synchronized NotificationHandlers registerAll(SnsServer server) {
        NotificationHandlers handlers = REGISTERED.get(server);
        if (handlers != null) {
            return handlers;
        }
        handlers = new NotificationHandlers(server);
        REGISTERED.put(server, handlers);
        final NotificationHandlers h = handlers;
        server.route("/notification/list", request -> h.notifications(request.requireCaller()));
        server.route("/message/send", request -> {
            Store.User caller = request.requireCaller();
            String content = request.require("content").trim();
            if (content.isEmpty()) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            return h.add(caller.uid, caller.uid, content);
        });
        server.route("/message/list", request -> {
            List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>(h.conversation(request.requireCaller().uid));
            java.util.Collections.reverse(messages);
            int limit = Math.max(1, request.intParam("limit", 20));
            int from = (Math.max(1, request.intParam("page", 1)) - 1) * limit;
            return messages.subList(Math.min(from, messages.size()), Math.min(from + limit, messages.size()));
        });
        server.route("/message/read", request -> {
            for (Map<String, Object> message : h.conversation(request.requireCaller().uid)) {
                message.put("read", 1);
            }
            return null;
        });
        return handlers;
    }

    /** A message from the team to uid. */
    public Map<String, Object> sendTeamMessage(long uid, String content) {
        return add(uid, TEAM_UID, content);
    }

    /** uid's conversation with the team, oldest first. */
    public List<Map<String, Object>> conversation(long uid) {
        return conversations.computeIfAbsent(uid, key -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    private Map<String, Object> add(long uid, long sender, String content) {
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("mid", nextMid.getAndIncrement());
        message.put("sender", sender);
        message.put("content", content);
        message.put("time", System.currentTimeMillis() / 1000);
        message.put("read", sender == uid ? 1 : 0);
        conversation(uid).add(message);
        return message;
    }

    private List<Map<String, Object>> notifications(Store.User caller) {
        Store store = server.store();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        String mention = "@" + caller.nickname;
        for (Store.Post post : store.postsOf(0)) {
            if (post.uid == caller.uid) {
                for (Long liker : post.likes) {
                    if (liker != caller.uid) {
                        items.add(item("like", store.user(liker), post, null, seen("like", liker, post.pid), caller));
                    }
                }
            } else if (post.content != null && post.content.contains(mention)) {
                items.add(item("mention", store.user(post.uid), post, post.content, post.createdAt, caller));
            }
            for (Store.Comment comment : post.comments) {
                if (comment.uid == caller.uid) {
                    continue;
                }
                if (comment.content.contains(mention)) {
                    items.add(item("cmention", store.user(comment.uid), post, comment.content, comment.createdAt, caller));
                } else if (post.uid == caller.uid) {
                    items.add(item("comment", store.user(comment.uid), post, comment.content, comment.createdAt, caller));
                }
            }
        }
        for (Store.User fan : store.users.values()) {
            if (SocialHandlers.following(fan).contains(caller.uid)) {
                items.add(item("attion", fan, null, null, seen("follow", fan.uid, 0), caller));
            }
        }
        items.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        List<Map<String, Object>> messages = conversation(caller.uid);
        if (!messages.isEmpty()) {
            int unread = 0;
            for (Map<String, Object> message : messages) {
                unread += ((Integer) message.get("read")) == 0 ? 1 : 0;
            }
            Map<String, Object> team = new LinkedHashMap<String, Object>();
            team.put("count", unread);
            team.put("data", messages);
            items.add(0, team);
        }
        return items;
    }

    private long seen(String kind, long uid, long pid) {
        return firstSeen.computeIfAbsent(kind + ":" + uid + ":" + pid, key -> System.currentTimeMillis() / 1000);
    }

    private Map<String, Object> item(String type, Store.User user, Store.Post post, String content, long time,
                                     Store.User viewer) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("type", type);
        item.put("time", time);
        item.put("user", server.profileOf(user, viewer));
        if (post != null) {
            item.put("pid", post.pid);
            item.put("post", PostHandlers.postJson(server, post, viewer));
        }
        if (content != null) {
            item.put("content", content);
        }
        return item;
    }
}
