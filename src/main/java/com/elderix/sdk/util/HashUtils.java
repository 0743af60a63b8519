/*
 * Null-safe string emptiness checks, plus MD5 and SHA-1 digests of a string's UTF-8 bytes returned
 * as lower-case hex; hex also turns FileStorage's file checksums into text.
 */
package com.elderix.sdk.util;

import java.security.MessageDigest;

/**
 * String checks and digests.
 */
public final class HashUtils {
    private HashUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Whitespace alone counts as blank, so "  " gives true here but false from isEmpty.
        return s == null || s.trim().length() == 0;
    }

    public static String md5(String s) {
        return s == null ? null : hex(digest("MD5", s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static String sha1(String s) {
        return s == null ? null : hex(digest("SHA-1", s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            // A missing algorithm becomes an unchecked exception, so md5 and sha1 callers need no
            // try block.
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte such as -1 print as "ff", always two digits
            // per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
