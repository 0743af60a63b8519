/*
 * STAND-IN, not part of the product: the path of the stand-in SNS server (SnsServer) that the
 * comments screen's @mention search calls. "user/by_name" answers the users whose nickname is name
 * (exact=1) or holds it, ignoring case (exact=0), as profiles, at most 20.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CommentHandlers {
    static final int MAX_USERS = 20;

    private CommentHandlers() {
    }

    public static void registerAll(SnsServer server) {
        server.route("/user/by_name", request -> {
            String name = request.require("name").toLowerCase(Locale.ROOT);
            boolean exact = request.intParam("exact", 0) == 1;
            List<Store.User> found = new ArrayList<Store.User>();
            for (Store.User user : server.store().users.values()) {
                String nickname = user.nickname == null ? "" : user.nickname.toLowerCase(Locale.ROOT);
                if (exact ? nickname.equals(name) : nickname.contains(name)) {
                    found.add(user);
                }
            }
            found.sort((a, b) -> Long.compare(a.uid, b.uid));
            List<Object> users = new ArrayList<Object>();
            for (Store.User user : found.subList(0, Math.min(MAX_USERS, found.size()))) {
                users.add(server.profileOf(user, request.caller));
            }
            return users;
        });
    }
}
