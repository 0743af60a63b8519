/*
 * Keeps one process-wide manager that records upload tasks, runs their HTTP posts one at a time on
 * a single daemon worker thread, and reports to listeners through a main-thread Handler. start
 * registers the task, resets its status and byte counters, announces the update and then queues
 * send. send builds a multipart body by hand and streams it with a fixed length; each chunk it
 * writes adds to the task's sent count and posts a progress callback. finish runs on the main
 * thread. A null result from send marks the task failed and keeps it listed; a posted event marks
 * it done, is delivered with progress 100, and then the task is removed. Listeners are always
 * iterated through copies, so a callback may add or remove listeners.
 */
package com.gallevio.cloudlib.sns.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallevio.baselib.sns.data.FeedEvent;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends photo posts to the server (post/create, multipart) one after another, as the signed-in
 * user, each entered in its task's contest (activity_id) when it has one. Listeners hear progress
 * and the end on the main thread. A failed task stays listed (status FAILED) until it is removed or
 * started again.
 */
public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    /**
     * Keyed by task id. LinkedHashMap keeps tasks in the order they were first started, and
     * starting an existing id again replaces the task without moving it.
     */
    private final Map<Long, UploadTask> tasks = new LinkedHashMap<Long, UploadTask>();
    private final List<UploadListener> listeners = new ArrayList<UploadListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread means uploads go out strictly in the order they were queued. As a daemon,
     * the thread does not keep the JVM from exiting.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UploadManager");
        t.setDaemon(true);
        return t;
    });

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public static void startUpload(Context context, UploadTask task) {
        INSTANCE.start(context, task);
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while tasks are added or
     * removed.
     */
    public synchronized Collection<UploadTask> getTasks() {
        return new ArrayList<UploadTask>(tasks.values());
    }

    public void addListener(UploadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The removal and the emptiness check happen together under the lock. Removing an unknown id
     * while the map is already empty still posts onUploadsCleared.
     */
    public void removeTask(long id) {
        boolean empty;
        synchronized (this) {
            tasks.remove(id);
            empty = tasks.isEmpty();
        }
        if (empty) {
            main.post(() -> {
                for (UploadListener l : new ArrayList<UploadListener>(listeners)) {
                    l.onUploadsCleared();
                }
            });
        }
    }

    private void start(Context context, final UploadTask task) {
        // The profile is read on the caller's thread before queuing, so the upload uses the token
        // held at start time.
        final ProfileInfo profile = ProfileManager.getInstance(context).getProfileInfo();
        synchronized (this) {
            tasks.put(task.id, task);
        }
        // These resets let a failed task that is started again begin its progress from zero; send
        // sets total again.
        task.status = UploadTask.STATUS_UPLOADING;
        task.completed = false;
        task.sent = 0;
        notifyUpdated(true);
        worker.execute(() -> {
            FeedEvent event = null;
            try {
                event = send(task, profile);
            } catch (Exception e) {
                // Any exception, whether from the file, the network or JSON parsing, becomes a
                // null event, which finish treats as a failure.
                event = null;
            }
            final FeedEvent made = event;
            // The Handler runs posts in order, so finish runs after every progress post that send
            // queued before it.
            main.post(() -> finish(task, made));
        });
    }

    private void finish(UploadTask task, FeedEvent event) {
        if (event == null) {
            task.status = UploadTask.STATUS_FAILED;
            notifyUpdated(false);
            return;
        }
        task.status = UploadTask.STATUS_DONE;
        // Setting completed makes getProgress return 100, and any progress post from sent that
        // runs afterwards reports nothing.
        task.completed = true;
        for (UploadListener l : new ArrayList<UploadListener>(listeners)) {
            l.onUploadEvent(event);
        }
        notifyProgress(task);
        // Only a successful task is removed here; a failed one stays until removeTask is called or
        // it is started again.
        removeTask(task.id);
    }

    private void notifyUpdated(final boolean started) {
        main.post(() -> {
            for (UploadListener l : new ArrayList<UploadListener>(listeners)) {
                l.onUploadsUpdated(started);
            }
        });
    }

    private void notifyProgress(UploadTask task) {
        for (UploadListener l : new ArrayList<UploadListener>(listeners)) {
            l.onUploadProgress(task.id, task.getProgress(), task.total);
        }
    }

    private FeedEvent send(final UploadTask task, ProfileInfo profile) throws Exception {
        // Without a token nothing is sent, and the task ends as failed.
        if (profile == null || profile.token == null) {
            return null;
        }
        File file = new File(task.imagePath);
        String boundary = "----upload" + task.id;
        // The fields go in this order: token, content, activity_id (only when contestId is
        // non-zero), then the image part header. The file bytes go between head and tail.
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + profile.token
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n"
                + (task.content == null ? "" : task.content)
                + (task.contestId == 0 ? "" : "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"activity_id\"\r\n\r\n"
                + task.contestId)
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        // Example: a 400-byte head, a 100000-byte file and a 30-byte tail give a total of 100430,
        // the exact body length declared to the connection.
        task.total = head.length + file.length() + tail.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(CloudConfig.getServerUrl() + "post/create").openConnection();
        try {
        conn.setDoOutput(true);
        // Fixed-length streaming sends the body without buffering all of it in memory, and
        // requires exactly total bytes to be written.
        conn.setFixedLengthStreamingMode(task.total);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(head);
            sent(task, head.length);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file; the loop stops on any result that is not
            // positive.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                sent(task, n);
            }
            out.write(tail);
            sent(task, tail.length);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        // The reply must be a JSON object whose code is 0. A missing code reads as -1 and fails
        // the task.
        JSONObject json = new JSONObject(answer.toString("UTF-8"));
        if (json.optInt("code", -1) != 0) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        // A success without a data object still yields an empty FeedEvent, so it counts as a
        // completed post.
        return data == null ? new FeedEvent() : FeedEvent.fromJson(data, new FeedEvent());
        } finally {
            conn.disconnect();
        }
    }

    private void sent(final UploadTask task, long bytes) {
        // Runs on the worker thread. sent and total are volatile, so the main thread reads current
        // values.
        task.sent += bytes;
        main.post(() -> {
            // A progress post that runs after finish has marked the task completed reports
            // nothing.
            if (!task.completed) {
                notifyProgress(task);
            }
        });
    }
}
