/*
 * STAND-IN, not part of the product: the user center's path of the stand-in SNS server (SnsServer).
 * "user/update" sets the caller's nickname (1 to 20 characters after trimming, else 1000) and,
 * when given, gender.
 */
package com.gallevio.snsserver;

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
    }
}
