/*
 * STAND-IN, not part of the product: the in-memory state of the stand-in SNS server (SnsServer):
 * users with their passwords, session tokens and avatars, posts with their images, comments and
 * likes, and the uploaded files. Other handlers keep their own state in User.attributes or in
 * their own maps.
 */
package com.gallevio.snsserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    public static final class User {
        public final long uid;
        public volatile String email;
        public volatile String password;
        public volatile String nickname;
        public volatile String gender = "0";
        public volatile String signature = "";
        /** Id of the uploaded avatar file, or null. */
        public volatile String avatarFile;
        public volatile String token;
        /** The last password-reset code sent to this user, or null. */
        public volatile String resetCode;
        public final long createdAt = System.currentTimeMillis() / 1000;
        /** Free room for other handlers (follows, blocks...). */
        public final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

        User(long uid) {
            this.uid = uid;
        }

        public String avatarUrl(String baseUrl) {
            return avatarFile == null ? "" : baseUrl + "file/" + avatarFile;
        }

        Map<String, Object> toJson(String baseUrl) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("uid", uid);
            map.put("nickname", nickname);
            map.put("avatar", avatarUrl(baseUrl));
            map.put("gender", gender);
            map.put("signature", signature);
            return map;
        }
    }

    public static final class Comment {
        public final long cid;
        public final long pid;
        public final long uid;
        public final String content;
        /** uid of the user this comment answers, 0 for none. */
        public final long replyUid;
        public final long createdAt;

        Comment(long cid, long pid, long uid, String content, long replyUid, long createdAt) {
            this.cid = cid;
            this.pid = pid;
            this.uid = uid;
            this.content = content;
            this.replyUid = replyUid;
            this.createdAt = createdAt;
        }
    }

    public static final class Post {
        public final long pid;
        public final long uid;
        public volatile String content;
        /** Ids of the uploaded image files. */
        public final List<String> images = new CopyOnWriteArrayList<String>();
        /** Id of the uploaded video file of a video post, else null. */
        public volatile String video;
        public volatile String isPrivate = "0";
        public volatile String type = "1";
        public final long createdAt;
        public final Set<Long> likes = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
        public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
        public volatile boolean deleted;

        Post(long pid, long uid, long createdAt) {
            this.pid = pid;
            this.uid = uid;
            this.createdAt = createdAt;
        }
    }

    /** An uploaded file (avatar or post image). */
    public static final class StoredFile {
        public final String contentType;
        public final byte[] data;

        public StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final AtomicLong nextUid = new AtomicLong(10001);
    private final AtomicLong nextPid = new AtomicLong(1);
    private final AtomicLong nextCid = new AtomicLong(1);
    private final AtomicLong nextFile = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    public final Map<Long, User> users = new ConcurrentHashMap<Long, User>();
    public final Map<String, User> usersByEmail = new ConcurrentHashMap<String, User>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<String, User>();
    public final Map<Long, Post> posts = new ConcurrentHashMap<Long, Post>();
    public final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
    /** Mail the server "sent" (password-reset links), newest last: to, subject, body. */
    public final List<String[]> outbox = new CopyOnWriteArrayList<String[]>();
    /** Reported comments: cid, reporter uid, reason. */
    public final List<String[]> commentReports = new CopyOnWriteArrayList<String[]>();

    public synchronized User createUser(String email, String password, String nickname) {
        User user = new User(nextUid.getAndIncrement());
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.put(user.uid, user);
        if (email != null) {
            usersByEmail.put(email.toLowerCase(), user);
        }
        return user;
    }

    public User userByEmail(String email) {
        return email == null ? null : usersByEmail.get(email.toLowerCase());
    }

    public User user(long uid) {
        return users.get(uid);
    }

    public User userForToken(String token) {
        return token == null || token.isEmpty() ? null : usersByToken.get(token);
    }

    /** Gives the user a new session token; the old one stops working. */
    public synchronized String newSession(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = randomHex(16);
        usersByToken.put(user.token, user);
        return user.token;
    }

    public synchronized void endSession(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
            user.token = null;
        }
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A 6-digit code (for password resets). */
    public String randomCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public String putFile(StoredFile file) {
        String id = nextFile.getAndIncrement() + "-" + randomHex(4);
        files.put(id, file);
        return id;
    }

    public Post createPost(User author, String content) {
        Post post = new Post(nextPid.getAndIncrement(), author.uid, System.currentTimeMillis() / 1000);
        post.content = content;
        posts.put(post.pid, post);
        return post;
    }

    public Post post(long pid) {
        Post post = posts.get(pid);
        return post == null || post.deleted ? null : post;
    }

    /** Live posts, newest first; author 0 for all. */
    public List<Post> postsOf(long author) {
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts.values()) {
            if (!post.deleted && (author == 0 || post.uid == author)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Long.compare(b.pid, a.pid));
        return list;
    }

    public Comment addComment(Post post, User author, String content, long replyUid) {
        Comment comment = new Comment(nextCid.getAndIncrement(), post.pid, author.uid, content, replyUid,
                System.currentTimeMillis() / 1000);
        post.comments.add(comment);
        return comment;
    }
}
