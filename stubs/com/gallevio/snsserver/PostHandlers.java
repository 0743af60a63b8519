/*
 * STAND-IN, not part of the product: the post paths of the stand-in SNS server (SnsServer): posts
 * with images (multipart upload), a user's posts, the feed, the recommended posts, likes and likers, and comments (list,
 * add, delete, report). Profiles answered by the server get the user's post count ("posts").
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PostHandlers {
    /** How many of the newest comments a post answer carries, newest first. */
    static final int INLINE_COMMENTS = 3;

    private PostHandlers() {
    }

    static void registerAll(SnsServer server) {
        Store store = server.store();

        server.addProfileDecorator((viewer, profile) -> {
            Object uid = profile.get("uid");
            if (uid instanceof Long) {
                profile.put("posts", store.postsOf((Long) uid).size());
            }
        });

        // content, is_private, activity_id (a contest the post enters), and the image files (any
        // field names but "video", a video post's video), in order.
        server.route("/post/create", request -> {
            Store.User author = request.requireCaller();
            if (request.files.isEmpty()) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            Store.Post post = store.createPost(author, request.params.getOrDefault("content", ""));
            post.isPrivate = "1".equals(request.param("is_private")) ? "1" : "0";
            if (request.params.containsKey("activity_id")) {
                ActivityHandlers.join(server, request.requireLong("activity_id"), post.pid);
            }
            for (Map.Entry<String, Store.StoredFile> file : request.files.entrySet()) {
                if ("video".equals(file.getKey())) {
                    post.video = store.putFile(file.getValue());
                } else {
                    post.images.add(store.putFile(file.getValue()));
                }
            }
            return postJson(server, post, author);
        });

        server.route("/post/detail", request -> postJson(server, livePost(store, request), request.caller));

        server.route("/post/user", request -> {
            long target = request.requireLong("target_uid");
            if (store.user(target) == null) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            List<Store.Post> posts = new ArrayList<Store.Post>();
            for (Store.Post post : store.postsOf(target)) {
                if ("0".equals(post.isPrivate) || (request.caller != null && request.caller.uid == target)) {
                    posts.add(post);
                }
            }
            return page(server, posts, request);
        });

        // All public posts, and the caller's own, newest first. Posts of users the caller does not
        // follow come as recommended ("recommended": 1).
        server.route("/post/feed", request -> {
            Store.User caller = request.requireCaller();
            List<Store.Post> posts = new ArrayList<Store.Post>();
            for (Store.Post post : store.postsOf(0)) {
                if ("0".equals(post.isPrivate) || post.uid == caller.uid) {
                    posts.add(post);
                }
            }
            Map<String, Object> data = page(server, posts, request);
            for (Object item : (List<?>) data.get("posts")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> post = (Map<String, Object>) item;
                Object user = post.get("user");
                boolean followed = user instanceof Map && Integer.valueOf(1).equals(((Map<?, ?>) user).get("followed"));
                if (!Long.valueOf(caller.uid).equals(post.get("uid")) && !followed) {
                    post.put("recommended", 1);
                }
            }
            return data;
        });

        // The explore page's posts: live public posts of others (everyone's for a guest), most
        // liked first, then newest, "limit" a page ("page" from 1); "page" comes back.
        server.route("/post/recommend", request -> {
            List<Store.Post> posts = new ArrayList<Store.Post>();
            for (Store.Post post : store.postsOf(0)) {
                if ("0".equals(post.isPrivate) && (request.caller == null || post.uid != request.caller.uid)) {
                    posts.add(post);
                }
            }
            posts.sort((a1, b1) -> b1.likes.size() - a1.likes.size());
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("recommendPost", page(server, posts, request).get("posts"));
            data.put("page", String.valueOf(Math.max(1, request.intParam("page", 1))));
            return data;
        });

        server.route("/post/delete", request -> {
            Store.User caller = request.requireCaller();
            Store.Post post = livePost(store, request);
            if (post.uid != caller.uid) {
                throw new SnsServer.Failure(SnsServer.ERR_FORBIDDEN);
            }
            post.deleted = true;
            return null;
        });

        server.route("/post/like", request -> {
            Store.Post post = livePost(store, request);
            post.likes.add(request.requireCaller().uid);
            return likes(post);
        });

        server.route("/post/unlike", request -> {
            Store.Post post = livePost(store, request);
            post.likes.remove(request.requireCaller().uid);
            return likes(post);
        });

        server.route("/post/likers", request -> {
            List<Object> users = new ArrayList<Object>();
            for (Long uid : livePost(store, request).likes) {
                Store.User user = store.user(uid);
                if (user != null) {
                    users.add(server.profileOf(user, request.caller));
                }
            }
            return users;
        });

        // pid, limit, lastcid: comments older than lastcid (all when 0), newest first.
        server.route("/comment/list", request -> {
            Store.Post post = livePost(store, request);
            long lastCid = request.params.containsKey("lastcid") ? request.requireLong("lastcid") : 0;
            int limit = request.intParam("limit", 20);
            List<Object> list = new ArrayList<Object>();
            List<Store.Comment> comments = new ArrayList<Store.Comment>(post.comments);
            for (int i = comments.size() - 1; i >= 0 && list.size() < limit; i--) {
                Store.Comment c = comments.get(i);
                if (lastCid <= 0 || c.cid < lastCid) {
                    list.add(commentJson(server, c));
                }
            }
            return list;
        });

        // pid, content, and reply_uid for an answer to someone.
        server.route("/comment/add", request -> {
            Store.User author = request.requireCaller();
            Store.Post post = livePost(store, request);
            String content = request.require("content");
            long replyUid = request.params.containsKey("reply_uid") ? request.requireLong("reply_uid") : 0;
            return commentJson(server, store.addComment(post, author, content, replyUid));
        });

        server.route("/comment/delete", request -> {
            Store.User caller = request.requireCaller();
            Store.Post post = livePost(store, request);
            Store.Comment comment = comment(post, request.requireLong("cid"));
            if (comment.uid != caller.uid && post.uid != caller.uid) {
                throw new SnsServer.Failure(SnsServer.ERR_FORBIDDEN);
            }
            post.comments.remove(comment);
            return null;
        });

        server.route("/comment/report", request -> {
            Store.User caller = request.requireCaller();
            Store.Comment comment = comment(livePost(store, request), request.requireLong("cid"));
            store.commentReports.add(new String[] {String.valueOf(comment.cid), String.valueOf(caller.uid),
                    request.params.getOrDefault("content", "")});
            return null;
        });
    }

    private static Store.Post livePost(Store store, SnsServer.Request request) throws SnsServer.Failure {
        Store.Post post = store.post(request.requireLong("pid"));
        if (post == null) {
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        }
        return post;
    }

    private static Store.Comment comment(Store.Post post, long cid) throws SnsServer.Failure {
        for (Store.Comment c : post.comments) {
            if (c.cid == cid) {
                return c;
            }
        }
        throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
    }

    private static Map<String, Object> likes(Store.Post post) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("likes", post.likes.size());
        return data;
    }

    /** page (1-based) and limit over posts: {posts, cursor} (cursor: the next page, "" at the end). */
    static Map<String, Object> page(SnsServer server, List<Store.Post> posts, SnsServer.Request request) {
        int page = Math.max(1, request.intParam("page", 1));
        int limit = Math.max(1, request.intParam("limit", 10));
        List<Object> items = new ArrayList<Object>();
        int from = (page - 1) * limit;
        for (int i = from; i < posts.size() && i < from + limit; i++) {
            items.add(postJson(server, posts.get(i), request.caller));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("posts", items);
        data.put("cursor", from + limit < posts.size() ? String.valueOf(page + 1) : "");
        return data;
    }

    static Map<String, Object> postJson(SnsServer server, Store.Post post, Store.User viewer) {
        Store.User author = server.store().user(post.uid);
        String base = server.getBaseUrl();
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("pid", post.pid);
        json.put("uid", post.uid);
        json.put("nickname", author != null ? author.nickname : "");
        json.put("content", post.content);
        List<String> images = new ArrayList<String>();
        for (String id : post.images) {
            images.add(base + "file/" + id);
        }
        json.put("images", images);
        if (post.video != null) {
            json.put("video", base + "file/" + post.video);
        }
        if (!images.isEmpty()) {
            Map<String, Object> thumb = new LinkedHashMap<String, Object>();
            thumb.put("small", images.get(0));
            thumb.put("middle", images.get(0));
            json.put("thrumbNail", thumb);
        }
        json.put("likes", post.likes.size());
        json.put("comments", post.comments.size());
        json.put("time", post.createdAt);
        json.put("is_private", post.isPrivate);
        if (author != null) {
            json.put("user", server.profileOf(author, viewer));
        }
        if (viewer != null) {
            json.put("liked", post.likes.contains(viewer.uid) ? 1 : 0);
        }
        List<Object> latest = new ArrayList<Object>();
        List<Store.Comment> comments = new ArrayList<Store.Comment>(post.comments);
        for (int i = comments.size() - 1; i >= Math.max(0, comments.size() - INLINE_COMMENTS); i--) {
            latest.add(commentJson(server, comments.get(i)));
        }
        json.put("comment_list", latest);
        return json;
    }

    static Map<String, Object> commentJson(SnsServer server, Store.Comment comment) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("cid", comment.cid);
        json.put("pid", comment.pid);
        json.put("content", comment.content);
        json.put("time", comment.createdAt);
        json.put("user", brief(server, comment.uid));
        if (comment.replyUid != 0) {
            json.put("reply_user", brief(server, comment.replyUid));
        }
        return json;
    }

    private static Map<String, Object> brief(SnsServer server, long uid) {
        Store.User user = server.store().user(uid);
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("uid", uid);
        json.put("nickname", user != null ? user.nickname : "");
        json.put("avatar", user != null ? user.avatarUrl(server.getBaseUrl()) : "");
        return json;
    }
}
