/*
 * STAND-IN, not part of the product: the user center's path of the stand-in SNS server (SnsServer).
 * "user/update" sets the caller's nickname (1 to 20 characters after trimming, else 1000) and,
 * when given, gender. "user/following" and "user/followers" list the users that target_uid follows
 * or that follow it, each as the caller sees its profile (with SocialHandlers' fields).
 * "post/user_by_name" pages the posts of the user whose nickname is "name" (any case), as "post/user"
 * does by id: the public ones, and all of them for the user's own call.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UserCenterHandlers {
    private UserCenterHandlers() {
    }

    public static void registerAll(SnsServer server) {
        server.route("/user/update", request -> {
            Store.User user = request.requireCaller();
            String nickname = request.require("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            user.nickname = nickname;
            String gender = request.param("gender");
            if (gender != null && !gender.isEmpty()) {
                user.gender = gender;
            }
            return server.profileOf(user, user);
        });
        server.route("/user/following", request -> {
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
            for (Long uid : SocialHandlers.following(target(server, request))) {
                Store.User user = server.store().user(uid);
                if (user != null) {
                    users.add(server.profileOf(user, request.caller));
                }
            }
            return users;
        });
        server.route("/user/followers", request -> {
            Store.User target = target(server, request);
            List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
            for (Store.User user : server.store().users.values()) {
                if (SocialHandlers.following(user).contains(target.uid)) {
                    users.add(server.profileOf(user, request.caller));
                }
            }
            return users;
        });
        server.route("/post/user_by_name", request -> {
            String name = request.require("name");
            for (Store.User user : server.store().users.values()) {
                if (name.equalsIgnoreCase(user.nickname)) {
                    List<Store.Post> posts = new ArrayList<Store.Post>();
                    for (Store.Post post : server.store().postsOf(user.uid)) {
                        if ("0".equals(post.isPrivate) || (request.caller != null && request.caller.uid == user.uid)) {
                            posts.add(post);
                        }
                    }
                    return PostHandlers.page(server, posts, request);
                }
            }
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        });
    }

    private static Store.User target(SnsServer server, SnsServer.Request request) throws SnsServer.Failure {
        Store.User user = server.store().user(request.requireLong("target_uid"));
        if (user == null) {
            throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
        }
        return user;
    }
}
