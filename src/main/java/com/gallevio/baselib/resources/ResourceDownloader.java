/*
 * The worker thread does all the network and disk work, but every task callback and every
 * DownloadGroup field change is posted to the main looper, so group counters are only read and
 * written there. A task hears STATUS_STARTED, then progress steps, then either onResult or
 * onFailure. In both outcomes the group's current goes up by one.
 */
package com.gallevio.baselib.resources;

import android.os.Handler;
import android.os.Looper;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs download tasks, two at a time: each task's url is saved to its savePath and unpacked into
 * its targetDir; the task hears (on the main thread) STATUS_STARTED, its progress, then its result
 * (the targetDir) or a failure (the HTTP status or -1, and the message). The zip is deleted after
 * unpacking.
 */
public class ResourceDownloader {
    /**
     * Two worker threads; extra tasks wait in the pool's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public void enqueue(DownloadTask task) {
        enqueue(task, null);
    }

    /** A task of a group: the group's progress and counts follow the task. */
    @SuppressWarnings("unchecked")
    public void enqueue(final DownloadTask task, final DownloadGroup group) {
        // A one-slot array so the lambda can update it; each enqueue call gets its own, so it
        // tracks a single task.
        final int[] lastPercent = {0};
        executor.execute(() -> {
            post(() -> task.onStatus(DownloadTask.STATUS_STARTED));
            // Stays -1 when the URL or connection fails before a response code arrives, and that
            // -1 is what onFailure receives.
            int status = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " for " + task.url);
                }
                File zip = new File(task.savePath);
                if (zip.getParentFile() != null) {
                    zip.getParentFile().mkdirs();
                }
                // -1 when the server sends no length; then the loop posts no progress and only the
                // jump to 100 below is reported.
                int length = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // The multiply is done in long, so large files don't overflow; e.g.
                            // 8192 of 50000 bytes gives 16.
                            final int percent = (int) (done * 100 / length);
                            if (percent != lastPercent[0]) {
                                // Passes the change since the last post, so a group's
                                // totalProgress gains exactly 100 per finished download.
                                progress(task, group, percent - lastPercent[0], percent);
                                lastPercent[0] = percent;
                            }
                        }
                    }
                }
                // Covers an unknown length or a last percent short of 100; e.g. from 0 it posts a
                // step of 100.
                if (lastPercent[0] != 100) {
                    progress(task, group, 100 - lastPercent[0], 100);
                    lastPercent[0] = 100;
                }
                // If unzip throws, the zip is left on disk and the task fails.
                unzip(zip, new File(task.targetDir));
                zip.delete();
                post(() -> {
                    if (group != null) {
                        group.current++;
                        group.total = group.taskCount;
                        group.url = group.groupUrl;
                    }
                    task.onResult(task.targetDir);
                });
            } catch (final Exception e) {
                // Copied into a final local so the posted lambda can read it.
                final int code = status;
                post(() -> {
                    if (group != null) {
                        group.current++;
                        group.total = group.taskCount;
                        group.url = group.groupUrl;
                    }
                    task.onFailure(code, e.getMessage());
                });
            }
        });
    }

    private void progress(final DownloadTask task, final DownloadGroup group, final int step, final int percent) {
        post(() -> {
            if (group != null) {
                group.totalProgress += step;
            }
            task.onProgress(percent);
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        targetDir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Skips entries whose resolved path falls outside targetDir, such as names
                // containing "..".
                if (!out.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Needed when the archive has no directory entry for this file's folder.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // Reads only to the end of the current entry.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
