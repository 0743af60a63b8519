/*
 * STAND-IN, not part of the product: the login screens' path of the stand-in SNS server
 * (SnsServer). "user/banner_users" answers the users the new login dialog shows as avatars: the
 * newest accounts other than the caller, at most "limit" (10 by default), each as its profile.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class LoginHandlers {
    private LoginHandlers() {
    }

    public static void registerAll(SnsServer server) {
        server.route("/user/banner_users", request -> {
            int limit = Math.max(1, request.intParam("limit", 10));
            List<Store.User> users = new ArrayList<Store.User>(server.store().users.values());
            users.sort(Comparator.comparingLong((Store.User u) -> u.uid).reversed());
            List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
            for (Store.User user : users) {
                if (answer.size() >= limit) {
                    break;
                }
                if (request.caller == null || request.caller.uid != user.uid) {
                    answer.add(server.profileOf(user, request.caller));
                }
            }
            return answer;
        });
    }
}
