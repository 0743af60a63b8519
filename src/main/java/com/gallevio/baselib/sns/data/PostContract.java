package com.gallevio.baselib.sns.data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The home-feed posts that the sns data service prefetches: one row per post, with the post's id,
 * its JSON, when it was stored and whether it was read.
 */
public class PostContract {
    public static final String AUTHORITY = "com.cmcm.magicam.sns.data";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/posts");

    public static final String ID = "_id";
    public static final String DATA = "_data";
    public static final String TIMESTAMP = "_timestamp";
    public static final String IS_READ = "_is_read";
    public static final String[] PROJECTION = {ID, DATA, TIMESTAMP, IS_READ};

    public static Uri getPostUri(int postId) {
        return ContentUris.withAppendedId(CONTENT_URI, postId);
    }
}
