/*
 * Serves one SQLite table of posts through a ContentProvider: the collection URI reads, writes and
 * changes many rows, and the "/id" form narrows a query, update or delete to one post id. Inserts
 * go through store, which updates the existing row for the id or inserts a new one, so a stored
 * post keeps any column left out of the new values, such as its read flag. Writes that change rows
 * notify observers of the given URI; a URI matching neither form gets null or 0.
 */
package com.gallevio.cloudlib.sns.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.gallevio.baselib.sns.data.PostContract;

/**
 * The home-feed posts that SnsDataServiceImpl prefetches, at PostContract.CONTENT_URI: one row per
 * post id with its JSON (_data), when it was stored (_timestamp) and whether it was read
 * (_is_read). Storing a post again replaces its JSON and timestamp and keeps its read flag.
 */
public final class SnsDataProvider extends ContentProvider {
    static final String DB_NAME = "sns_posts.db";
    static final String TABLE = "posts";
    /**
     * Codes the matcher returns for the whole table and for one row, "posts/<number>".
     */
    private static final int POSTS = 1;
    private static final int POST = 2;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // "#" matches only a numeric segment, so "posts/abc" matches nothing and yields null or 0.
        matcher.addURI(PostContract.AUTHORITY, TABLE, POSTS);
        matcher.addURI(PostContract.AUTHORITY, TABLE + "/#", POST);
        helper = new PostDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case POSTS:
                return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            case POST:
                // The row's id is combined with any caller selection through whereId and
                // argsWithId.
                return helper.getReadableDatabase().query(TABLE, projection, whereId(selection),
                        argsWithId(uri, selectionArgs), null, null, sortOrder);
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case POSTS:
                return "vnd.android.cursor.dir/vnd." + PostContract.AUTHORITY + "." + TABLE;
            case POST:
                return "vnd.android.cursor.item/vnd." + PostContract.AUTHORITY + "." + TABLE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI inserts, and the values must carry a post id; otherwise nothing
        // is written and null is returned.
        if (matcher.match(uri) != POSTS || values == null || !values.containsKey(PostContract.ID)) {
            return null;
        }
        long id = store(helper.getWritableDatabase(), values);
        notifyChange(uri);
        // The URI is built from the given id, whether store updated a row or created one.
        return ContentUris.withAppendedId(PostContract.CONTENT_URI, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (matcher.match(uri) != POSTS || values == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        // One transaction for the batch: an exception in any store skips setTransactionSuccessful,
        // so endTransaction rolls all of it back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Null entries and entries without a post id are skipped and not counted.
                if (value != null && value.containsKey(PostContract.ID)) {
                    store(db, value);
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (matcher.match(uri)) {
            case POSTS:
                count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
                break;
            case POST:
                count = helper.getWritableDatabase().update(TABLE, values, whereId(selection), argsWithId(uri, selectionArgs));
                break;
            default:
                return 0;
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (matcher.match(uri)) {
            case POSTS:
                count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
                break;
            case POST:
                count = helper.getWritableDatabase().delete(TABLE, whereId(selection), argsWithId(uri, selectionArgs));
                break;
            default:
                return 0;
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Updates the row with the value's id, or inserts it when there is none. */
    private static long store(SQLiteDatabase db, ContentValues value) {
        long id = value.getAsLong(PostContract.ID);
        // The copy leaves out the id, so the update sets only the given columns and leaves the
        // rest, such as the read flag, as stored.
        ContentValues changes = new ContentValues(value);
        changes.remove(PostContract.ID);
        // With nothing but an id to set, or no row yet for it, the full values are inserted;
        // SQLiteDatabase.insert returns -1 rather than throwing if the id already exists.
        if (changes.size() == 0
                || db.update(TABLE, changes, PostContract.ID + "=?", new String[] { String.valueOf(id) }) == 0) {
            db.insert(TABLE, null, value);
        }
        return id;
    }

    private static String whereId(String selection) {
        // Example: selection "x=1" becomes "<id column>=? AND (x=1)"; the parentheses keep an OR
        // in the caller's selection from widening past the one id.
        return selection == null || selection.isEmpty()
                ? PostContract.ID + "=?" : PostContract.ID + "=? AND (" + selection + ")";
    }

    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        int extra = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[extra + 1];
        // The id comes first to match the leading "?" from whereId, and the caller's arguments
        // follow in order.
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    static final class PostDbHelper extends SQLiteOpenHelper {
        PostDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // As the INTEGER PRIMARY KEY the post id is also the SQLite rowid, and the read flag
            // starts at 0 for rows inserted without it.
            db.execSQL("CREATE TABLE " + TABLE + " (" + PostContract.ID + " INTEGER PRIMARY KEY, "
                    + PostContract.DATA + " TEXT, " + PostContract.TIMESTAMP + " INTEGER, "
                    + PostContract.IS_READ + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
