package com.elderix.sdk;

import android.content.Context;

import com.elderix.sdk.util.FileVerifier;
import com.elderix.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the SDK's files one at a time, in the order queued, on its own thread. A file is
 * written next to its path as ".part" and moved into place once complete and its MD5 (when given)
 * matches. A file larger than the capacity, or one more than the file limit, is refused.
 */
public final class DownloadQueue {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_CHECKSUM = 3;
    public static final int ERROR_NO_SPACE = 4;
    public static final int ERROR_REFUSED = 5;

    private final long capacity;
    private final long fileLimit;
    private final LinkedList<CachedResource> pending = new LinkedList<CachedResource>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean paused;
    private boolean running;
    private int downloadCount;

    public DownloadQueue(Context context, long capacity, long fileLimit) {
        this.storage = context;
        this.capacity = capacity;
        this.fileLimit = fileLimit;
    }

    public static String describeError(int reason) {
        switch (reason) {
            case ERROR_HTTP:
                return "http error";
            case ERROR_IO:
                return "i/o error";
            case ERROR_CHECKSUM:
                return "checksum mismatch";
            case ERROR_NO_SPACE:
                return "no space";
            case ERROR_REFUSED:
                return "refused";
            default:
                return "error " + reason;
        }
    }

    /**
     * Queues the file ahead of the others.
     */
    public final synchronized void download(CachedResource resource) {
        removePending(resource.getPath());
        pending.addFirst(resource);
        next();
    }

    public final synchronized void enqueue(CachedResource resource) {
        if (!getPendingIds().contains(resource.getPath())) {
            pending.addLast(resource);
        }
        next();
    }

    public final synchronized void enqueueAll(List<CachedResource> resources) {
        for (CachedResource r : resources) {
            if (!getPendingIds().contains(r.getPath())) {
                pending.addLast(r);
            }
        }
        next();
    }

    public final synchronized void pause() {
        paused = true;
    }

    public final synchronized void resume() {
        paused = false;
        next();
    }

    public final synchronized void clear() {
        pending.clear();
    }

    /**
     * The paths of the files still waiting.
     */
    public final synchronized List<String> getPendingIds() {
        List<String> ids = new ArrayList<String>();
        for (CachedResource r : pending) {
            ids.add(r.getPath());
        }
        return ids;
    }

    public final synchronized int getPendingCount() {
        return pending.size();
    }

    /**
     * How many downloads have been started.
     */
    public final synchronized int getDownloadCount() {
        return downloadCount;
    }

    private void removePending(String path) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).getPath().equals(path)) {
                pending.remove(i);
            }
        }
    }

    private void next() {
        if (paused || running || pending.isEmpty()) {
            return;
        }
        final CachedResource r = pending.removeFirst();
        running = true;
        downloadCount++;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(r);
                } finally {
                    synchronized (DownloadQueue.this) {
                        running = false;
                        next();
                    }
                }
            }
        });
    }

    private int countFiles(File dir) {
        String[] names = dir == null ? null : dir.list();
        return names == null ? 0 : names.length;
    }

    private void fetch(CachedResource r) {
        DownloadListener listener = r.getListener();
        if (listener != null && !listener.onStart(r)) {
            return;
        }
        File target = new File(r.getPath());
        if (r.getSize() > capacity || countFiles(target.getParentFile()) >= fileLimit) {
            fail(r, ERROR_NO_SPACE, 0);
            return;
        }
        File part = new File(r.getPath() + ".part");
        long bytes = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(r.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                fail(r, ERROR_HTTP, 0);
                return;
            }
            target.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (r.isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    bytes += n;
                    r.setDownloadedBytes(bytes);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!FileVerifier.verify(part.getAbsolutePath(), r.getChecksum())) {
                part.delete();
                fail(r, ERROR_CHECKSUM, bytes);
                return;
            }
            target.delete();
            if (!part.renameTo(target)) {
                fail(r, ERROR_IO, bytes);
                return;
            }
            if (listener != null) {
                listener.onCompleted(r, bytes);
            }
        } catch (Exception e) {
            Logger.warn("Download failed %s: %s", r.getUrl(), e.toString());
            part.delete();
            fail(r, ERROR_IO, bytes);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void fail(CachedResource r, int reason, long bytes) {
        if (r.getListener() != null) {
            r.getListener().onFailed(r, reason, bytes);
        }
    }

    /** The campaigns whose files are still waiting. */
    public final synchronized Set<String> getPendingProfileIds() {
        Set<String> ids = new HashSet<String>();
        for (CachedResource r : pending) {
            ids.add(r.getProfileId());
        }
        return ids;
    }

    // The stored asset files' limits from the serving config (cache_max_size, cache_max_age), -1 for none.
    private final Context storage;
    private long maxSize = -1;
    private long maxAge = -1;

    public final synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trim();
    }

    public final synchronized void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
        trim();
    }

    /**
     * Deletes the stored asset files ("campaign_key.ext") older than maxAge, then the oldest ones
     * until the rest fit in maxSize.
     */
    private void trim() {
        File[] files = new File(com.elderix.sdk.util.FileStorage.getInstance(storage).getRootPath()).listFiles();
        if (files == null) {
            return;
        }
        List<File> assets = new ArrayList<File>();
        long now = System.currentTimeMillis();
        long total = 0;
        for (File f : files) {
            if (f.isFile() && f.getName().split("_").length == 2 && !f.getName().endsWith(".part")) {
                if (maxAge >= 0 && now - f.lastModified() > maxAge) {
                    f.delete();
                } else {
                    assets.add(f);
                    total += f.length();
                }
            }
        }
        java.util.Collections.sort(assets, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; maxSize >= 0 && total > maxSize && i < assets.size(); i++) {
            total -= assets.get(i).length();
            assets.get(i).delete();
        }
    }
}
