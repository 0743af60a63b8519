/*
 * Loads saved per-user sync states from the repository's file on whatever thread runs it. Gson
 * reads a map of user id to FollowHelper, and each entry with both a key and a value is put into
 * the repository's userStates. The loaded flag is set in the finally block, so it turns true
 * whether the read succeeds, finds nothing or fails.
 */
package com.gallevio.baselib.sns.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.gallevio.baselib.io.StreamUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Reads the file RepositorySaveTask writes back into the repository's map, then marks the
 * repository loaded (also when the file cannot be read).
 */
final class LoadRepositoryTask implements Runnable {
    /**
     * Built once. The token keeps the generic map type that HashMap.class would lose to erasure,
     * so keys come back as Long and values as FollowHelper.
     */
    private static final Type TYPE = new RepositoryType().getType();

    private final SyncRepository repository;

    LoadRepositoryTask(SyncRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run() {
        JsonReader reader = null;
        FileInputStream fis = null;
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            fis = new FileInputStream(repository.repoFile);
            reader = new JsonReader(new BufferedReader(new InputStreamReader(fis, "UTF-8")));
            // An empty file makes Gson return null, which the check below handles. A missing file
            // or malformed JSON throws instead and ends in the catch.
            HashMap<Long, FollowHelper> states = gson.fromJson(reader, TYPE);
            if (states != null) {
                for (java.util.Map.Entry<Long, FollowHelper> entry : states.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        // Entries are added on top of what userStates already holds. A loaded
                        // state replaces any entry with the same user id, and entries not in the
                        // file stay.
                        repository.userStates.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            SyncLogger.info("load done - " + repository.userStates.size() + " users");
        } catch (Exception e) {
            SyncLogger.error("load error - " + e.getMessage());
        } finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(reader);
            repository.loaded = true;
        }
    }

    /** Named, so this class declares no anonymous class. */
    private static final class RepositoryType extends TypeToken<HashMap<Long, FollowHelper>> {
    }
}
