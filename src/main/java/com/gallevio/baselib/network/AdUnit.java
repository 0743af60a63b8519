/*
 * Streams one HTTP response to a file on the thread that calls run, then optionally extracts it as
 * a zip archive. run checks the response code, save copies the body in 8 KB blocks and reports
 * percent progress, and unzip extracts the entries. The volatile canceled flag, set by cancel from
 * another thread, is checked between blocks and before each final event.
 */
package com.gallevio.baselib.network;

import com.gallevio.baselib.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads one URL to savePath on the thread that runs it, reporting progress in percent, and
 * then unzips the file into decompressPath when that is set. The listener hears exactly one of
 * onSuccess and onError unless cancel came first.
 */
public final class AdUnit implements Runnable {
    private final String url;
    private final String savePath;
    private final String decompressPath;
    private final DownloadListener listener;
    /**
     * Both timeouts stay 0 unless set, which HttpURLConnection treats as no time limit.
     */
    private int connectTimeout;
    private int readTimeout;
    private volatile boolean canceled;

    public AdUnit(String url, String savePath, String decompressPath, DownloadListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.decompressPath = decompressPath;
        this.listener = listener;
    }

    /**
     * A fresh download of the same file, with the same listener and timeouts, for a retry.
     */
    public AdUnit(AdUnit other) {
        // canceled is not copied, so a retry of a canceled download runs.
        this(other.url, other.savePath, other.decompressPath, other.listener);
        connectTimeout = other.connectTimeout;
        readTimeout = other.readTimeout;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    /**
     * Stops the download at the next block; no further events are reported.
     */
    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        // Stays -1 when the failure comes before a response code, so onError sees -1 for a bad URL
        // or a refused connection.
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, such as 204 or 404, ends in onError with that status.
                throw new IOException("HTTP " + status + " for " + url);
            }
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!save(conn.getInputStream(), conn.getContentLength(), file)) {
                return;
            }
            String result = savePath;
            if (decompressPath != null) {
                unzip(file, new File(decompressPath));
                // On success the listener gets the folder instead of the archive path; the archive
                // stays at savePath.
                result = decompressPath;
            }
            if (!canceled && listener != null) {
                listener.onSuccess(result);
            }
        } catch (Exception e) {
            if (!canceled && listener != null) {
                // Also catches unzip failures, which arrive with status 200.
                listener.onError(status, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return false when canceled; the partial file is then removed
     */
    private boolean save(InputStream in, int length, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Checked after the read, so the block read after cancel is dropped, not written.
                if (canceled) {
                    break;
                }
                out.write(buffer, 0, count);
                done += count;
                // Without a Content-Length the progress is only reported at the end.
                if (length > 0) {
                    // done is a long and is multiplied before dividing: 8192 of 20000 bytes gives
                    // 40, and the first block always reports because lastPercent starts at -1.
                    int percent = (int) (done * 100 / length);
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            // With a missing or -1 content length, a single 100 is sent once the body is read.
            if (!canceled && length <= 0 && listener != null) {
                listener.onProgress(100);
            }
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
        if (canceled) {
            file.delete();
            return false;
        }
        return true;
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                String target = targetDir.getCanonicalPath();
                String path = out.getCanonicalPath();
                // Canonical paths resolve "..", so an entry named "../a" lands outside targetDir
                // and aborts the extraction with an IOException, leaving earlier entries in place.
                if (!path.equals(target) && !path.startsWith(target + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so each file creates its
                // own parent folders.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int count;
                    // ZipInputStream returns -1 at the end of the current entry, not of the
                    // archive, so this copies one entry.
                    while ((count = in.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                } finally {
                    StreamUtils.closeQuietly(os);
                }
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
