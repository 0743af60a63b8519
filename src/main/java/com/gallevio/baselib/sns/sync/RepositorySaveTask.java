/*
 * Writes a snapshot of user sync states to disk as JSON. The map is serialized as HashMap<Long,
 * FollowHelper> into a ".tmp" sibling file, which is then renamed over the target. Errors,
 * including a failed rename, are only logged, so a failed save leaves the previous file in place.
 */
package com.gallevio.baselib.sns.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.gallevio.baselib.io.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;

final class RepositorySaveTask implements Runnable {
    private final File file;
    private final Object data;

    public RepositorySaveTask(File file, Object data) {
        this.file = file;
        this.data = data;
    }

    @Override
    public final void run() {
        JsonWriter writer = null;
        FileOutputStream fos = null;
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // Write to a temporary file first so the existing file stays intact until the write completes.
            File tmp = new File(file.getPath() + ".tmp");
            fos = new FileOutputStream(tmp);
            writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
            // The explicit type token fixes the serialized type, since data is held as a plain
            // Object.
            gson.toJson(data, new TypeToken<HashMap<Long, FollowHelper>>() {}.getType(), writer);
            writer.flush();
            writer.close();
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed for " + file.getPath());
            }
        } catch (Exception e) {
            SyncLogger.error("commit error - " + e.getMessage());
        } finally {
            // Closing again here covers exceptions thrown before the explicit close above.
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(writer);
        }
    }
}
