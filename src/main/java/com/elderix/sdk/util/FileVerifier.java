package com.elderix.sdk.util;

import java.io.File;

/**
 * A file is verified when it exists and, if a checksum is given, its MD5 equals it (case ignored).
 */
public final class FileVerifier {
    private FileVerifier() {
    }

    public static boolean verify(String path, String checksum) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        return checksum == null || checksum.equalsIgnoreCase(FileStorage.checksumOf(path));
    }
}
