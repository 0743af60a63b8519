/*
 * STAND-IN, not part of the product: the face PK paths of the stand-in SNS server (SnsServer).
 * A selfie is a face of its owner: "face/upload" (multipart, serialid) adds one, "face/my_works"
 * lists the caller's, newest first, "face/delete" takes one of the caller's away and
 * "face/set_avatar" (multipart, pid) makes the uploaded picture the caller's avatar and marks that
 * face as the head one. "face/pk_list" (type 1 men, gender "1"; type 0 everyone else) lists the
 * faces the caller has not judged yet, not the caller's own; "face/vote" (pid1 wins over pid2, or
 * skip 1) records a judgement; "face/rank" lists a type's faces by their share of wins.
 * Answers: a face is {pid, serialid, thrumbNail:{small,middle}, user, percent, ishead, enable};
 * the upload answer is {postinfo: the owner's profile with the face's fields}.
 */
package com.gallevio.snsserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FacePkHandlers {

    static final class Face {
        final long pid;
        final long uid;
        final String serialId;
        final String file;
        volatile int wins;
        volatile int losses;
        volatile boolean deleted;

        Face(long pid, long uid, String serialId, String file) {
            this.pid = pid;
            this.uid = uid;
            this.serialId = serialId;
            this.file = file;
        }

        int percent() {
            return wins + losses == 0 ? 0 : wins * 100 / (wins + losses);
        }
    }

    private static final Map<SnsServer, Map<Long, Face>> FACES = new ConcurrentHashMap<SnsServer, Map<Long, Face>>();

    private FacePkHandlers() {
    }

    /** Adds a face for user (as an upload would), for whoever starts the server; returns its pid. */
    public static long addFace(SnsServer server, Store.User user, byte[] jpeg) {
        return add(server, user, "", jpeg).pid;
    }

    private static synchronized Face add(SnsServer server, Store.User user, String serialId, byte[] jpeg) {
        Map<Long, Face> faces = FACES.get(server);
        long pid = 900000 + faces.size() + 1;
        Face face = new Face(pid, user.uid, serialId, server.store().putFile(new Store.StoredFile("image/jpeg", jpeg)));
        faces.put(pid, face);
        return face;
    }

    static void registerAll(SnsServer server) {
        Store store = server.store();
        Map<Long, Face> faces = new ConcurrentHashMap<Long, Face>();
        FACES.put(server, faces);

        server.route("/face/upload", request -> {
            Store.User caller = request.requireCaller();
            if (request.files.isEmpty()) {
                throw new SnsServer.Failure(SnsServer.ERR_PARAM);
            }
            Face face = add(server, caller, request.params.getOrDefault("serialid", ""),
                    request.files.values().iterator().next().data);
            Map<String, Object> info = server.profileOf(caller, caller);
            info.putAll(faceJson(server, face, caller));
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("postinfo", info);
            return data;
        });

        server.route("/face/my_works", request -> {
            Store.User caller = request.requireCaller();
            List<Face> mine = new ArrayList<Face>();
            for (Face face : faces.values()) {
                if (!face.deleted && face.uid == caller.uid) {
                    mine.add(face);
                }
            }
            mine.sort((a, b) -> Long.compare(b.pid, a.pid));
            return page(server, mine, request, caller);
        });

        server.route("/face/delete", request -> {
            Store.User caller = request.requireCaller();
            Face face = faces.get(request.requireLong("pid"));
            if (face == null || face.deleted) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            if (face.uid != caller.uid) {
                throw new SnsServer.Failure(SnsServer.ERR_FORBIDDEN);
            }
            face.deleted = true;
            return null;
        });

        server.route("/face/set_avatar", request -> {
            Store.User caller = request.requireCaller();
            Face face = faces.get(request.requireLong("pid"));
            if (face == null || face.deleted || face.uid != caller.uid) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            caller.avatarFile = request.files.isEmpty() ? face.file
                    : store.putFile(request.files.values().iterator().next());
            caller.attributes.put("face_head", face.pid);
            return server.profileOf(caller, caller);
        });

        server.route("/face/pk_list", request -> {
            Store.User caller = request.caller;
            Set<Long> judged = judged(caller);
            List<Face> list = new ArrayList<Face>();
            for (Face face : ofType(faces, store, request.intParam("type", 0))) {
                if (caller == null || (face.uid != caller.uid && !judged.contains(face.pid))) {
                    list.add(face);
                }
            }
            list.sort((a, b) -> Long.compare(a.pid, b.pid));
            return page(server, list, request, caller);
        });

        server.route("/face/vote", request -> {
            Store.User caller = request.requireCaller();
            Face one = faces.get(request.requireLong("pid1"));
            Face two = faces.get(request.requireLong("pid2"));
            if (one == null || two == null || one == two) {
                throw new SnsServer.Failure(SnsServer.ERR_NOT_FOUND);
            }
            Set<Long> judged = judged(caller);
            if (judged.add(one.pid) | judged.add(two.pid) && !"1".equals(request.param("skip"))) {
                one.wins++;
                two.losses++;
            }
            return null;
        });

        server.route("/face/rank", request -> {
            List<Face> list = ofType(faces, store, request.intParam("type", 0));
            list.sort((a, b) -> a.percent() != b.percent() ? b.percent() - a.percent() : b.wins - a.wins);
            return page(server, list, request, request.caller);
        });
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> judged(Store.User caller) {
        if (caller == null) {
            return ConcurrentHashMap.newKeySet();
        }
        return (Set<Long>) caller.attributes.computeIfAbsent("face_judged", k -> ConcurrentHashMap.newKeySet());
    }

    private static List<Face> ofType(Map<Long, Face> faces, Store store, int type) {
        List<Face> list = new ArrayList<Face>();
        for (Face face : faces.values()) {
            Store.User owner = store.user(face.uid);
            if (!face.deleted && owner != null && "1".equals(owner.gender) == (type == 1)) {
                list.add(face);
            }
        }
        return list;
    }

    private static List<Object> page(SnsServer server, List<Face> list, SnsServer.Request request, Store.User viewer) {
        int limit = Math.max(1, request.intParam("limit", 20));
        int from = (Math.max(1, request.intParam("page", 1)) - 1) * limit;
        List<Object> out = new ArrayList<Object>();
        for (int i = from; i < list.size() && i < from + limit; i++) {
            out.add(faceJson(server, list.get(i), viewer));
        }
        return out;
    }

    private static Map<String, Object> faceJson(SnsServer server, Face face, Store.User viewer) {
        Store.User owner = server.store().user(face.uid);
        String url = server.getBaseUrl() + "file/" + face.file;
        Map<String, Object> thumb = new LinkedHashMap<String, Object>();
        thumb.put("small", url);
        thumb.put("middle", url);
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("pid", String.valueOf(face.pid));
        map.put("serialid", face.serialId);
        map.put("thrumbNail", thumb);
        map.put("user", server.profileOf(owner, viewer));
        map.put("percent", face.percent());
        map.put("ishead", Long.valueOf(face.pid).equals(owner.attributes.get("face_head")) ? 1 : 0);
        map.put("enable", 1);
        return map;
    }
}
