/*
 * STAND-IN, not part of the product: the account and profile paths of the stand-in SNS server
 * (SnsServer). Email sign-up, login, logout and password reset (the reset "mail" with its code goes
 * to Store.outbox; following its link, account/reset_confirm, sets the new password), login with a
 * Facebook, Instagram or Google user (account/sns_login: the account made for that provider's user
 * on its first login), profiles and avatars (uploaded files are served back under file/).
 */
package com.gallevio.snsserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class AccountHandlers {
    /** How long a session token lives, seconds. */
    static final long TOKEN_TTL = 30L * 24 * 3600;
    private static final List<String> PLATFORMS = Arrays.asList("facebook", "instagram", "google");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private AccountHandlers() {
    }

    static void registerAll(SnsServer server) {
        Store store = server.store();

        server.route("/account/signup", request -> {
            String email = checkedEmail(request);
            String password = request.require("password");
            Store.User user;
            synchronized (store) {
                if (store.userByEmail(email) != null) {
                    throw new SnsServer.Failure(SnsServer.ERR_EMAIL_TAKEN);
                }
                user = store.createUser(email, password, email.substring(0, email.indexOf('@')));
            }
            return session(server, user);
        });

        server.route("/account/login", request -> {
            Store.User user = store.userByEmail(checkedEmail(request));
            if (user == null) {
                throw new SnsServer.Failure(SnsServer.ERR_NO_ACCOUNT);
            }
            if (!user.password.equals(request.require("password"))) {
                throw new SnsServer.Failure(SnsServer.ERR_WRONG_PASSWORD);
            }
            return session(server, user);
        });

        // Provider logins: one account per platform and provider user id, made on the first login.
        final Map<String, Store.User> providerAccounts = new ConcurrentHashMap<String, Store.User>();
        server.route("/account/sns_login", request -> {
            String platform = request.require("platform");
            if (!PLATFORMS.contains(platform)) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            String key = platform + ":" + request.require("openid");
            String accessToken = request.require("access_token");
            Store.User user;
            synchronized (providerAccounts) {
                user = providerAccounts.get(key);
                if (user == null) {
                    String nickname = request.param("nickname");
                    user = store.createUser(null, null, nickname != null && !nickname.trim().isEmpty()
                            ? nickname.trim() : platform + " user " + (store.users.size() + 1));
                    providerAccounts.put(key, user);
                }
            }
            user.attributes.put(platform + "_token", accessToken);
            return session(server, user);
        });

        server.route("/account/logout", request -> {
            store.endSession(request.requireCaller());
            return null;
        });

        server.route("/account/reset_password", request -> {
            String email = checkedEmail(request);
            Store.User user = store.userByEmail(email);
            if (user == null) {
                throw new SnsServer.Failure(SnsServer.ERR_NO_ACCOUNT);
            }
            user.resetCode = store.randomCode();
            store.outbox.add(new String[] {email, "Reset your password",
                    server.getBaseUrl() + "account/reset_confirm?email=" + email + "&code=" + user.resetCode});
            return null;
        });

        // The link of the reset mail, with the new password.
        server.route("/account/reset_confirm", request -> {
            Store.User user = store.userByEmail(request.require("email"));
            String code = request.require("code");
            if (user == null || user.resetCode == null || !user.resetCode.equals(code)) {
                throw new SnsServer.Failure(SnsServer.ERR_BAD_RESET_CODE);
            }
            user.password = request.require("password");
            user.resetCode = null;
            store.endSession(user);
            return null;
        });

        server.route("/user/info", request -> {
            Store.User user = store.user(request.requireLong("target_uid"));
            if (user == null) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            return server.profileOf(user, request.caller);
        });

        server.route("/user/avatar", request -> {
            Store.User user = request.requireCaller();
            Store.StoredFile avatar = request.files.get("avatar");
            if (avatar == null || avatar.data.length == 0) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            user.avatarFile = store.putFile(avatar);
            return server.profileOf(user, user);
        });

        server.register("/file/", exchange -> serveFile(store, exchange));
    }

    private static String checkedEmail(SnsServer.Request request) throws SnsServer.Failure {
        String email = request.require("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            throw new SnsServer.Failure(SnsServer.ERR_EMAIL_FORMAT);
        }
        return email;
    }

    /** A new session for user: {token, ttl, email, user}. */
    private static Map<String, Object> session(SnsServer server, Store.User user) {
        String token = server.store().newSession(user);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", token);
        data.put("ttl", TOKEN_TTL);
        data.put("email", user.email);
        Map<String, Object> profile = server.profileOf(user, user);
        profile.put("active_time", System.currentTimeMillis() / 1000);
        data.put("user", profile);
        return data;
    }

    private static void serveFile(Store store, HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/file/".length());
        Store.StoredFile file = store.files.get(id);
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.sendResponseHeaders(200, file.data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(file.data);
        out.close();
    }
}
