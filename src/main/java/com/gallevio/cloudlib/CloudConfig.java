package com.gallevio.cloudlib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.imagelib.freecrop.CropActivity;

import java.io.File;

/**
 * The cloud side's settings: the server base URLs (string resources sns_server_url and
 * sns_cdn_url, which the system properties "sns.server" and "sns.server.cdn" override), the
 * feature switches the screens ask for, and the camera and crop intents they start.
 */
public final class CloudConfig {
    public static final String PROPERTY_SERVER = "sns.server";
    public static final String PROPERTY_CDN = "sns.server.cdn";
    public static final String PROPERTY_GOOGLE_LOGIN = "sns.google_login";

    /** Template list pages: %d is the page. */
    public static String templateListUrl = getCdnUrl() + "template/list?page=%d";
    /** Template category pages: %d is the page. */
    public static String categoryListUrl = getCdnUrl() + "template/categories?page=%d";
    /** A category's items: category id, page, sub-page. */
    public static String itemListUrl = getCdnUrl() + "template/items?category=%d&page=%d&sub=%d";

    private static final CloudConfig INSTANCE = new CloudConfig();
    private static volatile boolean initialized;

    private CloudConfig() {
    }

    public static CloudConfig getInstance() {
        return INSTANCE;
    }

    /** The SNS server's base URL, ending in "/". */
    public static String getServerUrl() {
        return withSlash(pick(PROPERTY_SERVER, R.string.sns_server_url));
    }

    /** The CDN's base URL, ending in "/" (the SNS server's when none is set). */
    public static String getCdnUrl() {
        String cdn = pick(PROPERTY_CDN, R.string.sns_cdn_url);
        return TextUtils.isEmpty(cdn) ? getServerUrl() : withSlash(cdn);
    }

    private static String pick(String property, int resId) {
        String value = System.getProperty(property);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        Context context = AppContext.getContext();
        return context != null ? context.getString(resId) : "";
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** Reads the settings once (again after refreshConfig). */
    public static void ensureInitialized() {
        if (!initialized) {
            refreshConfig();
        }
    }

    /** Re-reads the server URLs (a system property may have changed). */
    public static void refreshConfig() {
        templateListUrl = getCdnUrl() + "template/list?page=%d";
        categoryListUrl = getCdnUrl() + "template/categories?page=%d";
        itemListUrl = getCdnUrl() + "template/items?category=%d&page=%d&sub=%d";
        initialized = true;
    }

    /** The topic group the app shows (0: all). */
    public static int getGroupId() {
        return 0;
    }

    /** What "join" does on a contest: 0 opens the camera. */
    public static int getJoinBehavior() {
        return 0;
    }

    public static boolean isAdReportEnabled() {
        return true;
    }

    public boolean isCloudEnabled(Context context) {
        return true;
    }

    /**
     * Whether Google sign-in is offered: the bool resource google_login_enabled, which the system
     * property "sns.google_login" ("true"/"false") overrides.
     */
    public boolean isGoogleLoginEnabled(Context context) {
        String value = System.getProperty(PROPERTY_GOOGLE_LOGIN);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return context != null && context.getResources().getBoolean(R.bool.google_login_enabled);
    }

    /** Whether recommendations are held back on this device. */
    public boolean isSuppressed(Context context) {
        return false;
    }

    public boolean isUnlocked(Context context) {
        return false;
    }

    public int getInviteCount() {
        return 0;
    }

    public boolean isCameraAvailable() {
        Context context = AppContext.getContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public boolean isCameraEnabled() {
        return isCameraAvailable();
    }

    /** The screen of the terms of use page. */
    public Class<?> getEulaActivity() {
        return com.gallevio.cloudlib.sns.login.EulaActivity.class;
    }

    /** The screen of the privacy policy page. */
    public Class<?> getPrivacyActivity() {
        return com.gallevio.cloudlib.sns.login.PrivacyActivity.class;
    }

    /**
     * Tells the user that the account is suspended; listener runs when the dialog goes. Nothing is
     * shown without an activity.
     */
    public void showForbiddenDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        if (activity == null) {
            return;
        }
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                .setMessage(R.string.cloud_account_forbidden).setPositiveButton(R.string.sns_ok, null).create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Takes a picture into dir/name, which from Android 7 on the camera app gets as a content URI
     * of the app's FileProvider (dir is the camera dir, StreamUtils.getCameraDir).
     */
    public Intent getCameraIntent(Activity activity, String dir, String name, int facing) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StreamUtils.getShareUri(activity, new File(dir, name)));
        intent.putExtra("android.intent.extras.CAMERA_FACING", facing);
        return intent;
    }

    /**
     * Crops the picture at path to a square on the app's crop screen, which answers the crop's
     * "crop_path" and the intent's "type" (0 here: an avatar).
     */
    public Intent createCropIntent(Activity activity, String path) {
        return new Intent(activity, CropActivity.class).setData(Uri.fromFile(new File(path)));
    }

    public Intent getAvatarCropIntent(Activity activity, String path) {
        return createCropIntent(activity, path);
    }

    /** As createCropIntent, answering type 11, a selfie. */
    public Intent getSelfieCropIntent(Activity activity, String path) {
        return createCropIntent(activity, path).putExtra("type", 11);
    }

    /**
     * The file path and MIME type of a picked image, or null when it can't be read (or, with
     * requireJpeg, is not a JPEG).
     */
    public String[] parseImageUri(Activity activity, Uri uri, boolean requireJpeg) {
        if (activity == null || uri == null) {
            return null;
        }
        String path = null;
        String type = activity.getContentResolver().getType(uri);
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = activity.getContentResolver().query(uri,
                    new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                        if (type == null) {
                            type = cursor.getString(1);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (path == null || (requireJpeg && type != null && !type.contains("jpeg"))) {
            return null;
        }
        return new String[] {path, type};
    }

    /**
     * A picked image as {status, path}: 1 usable, -1 a Google Drive file (not read), -2 nothing
     * readable (pick again), -3 not an image (or, with requireJpeg, not a JPEG).
     */
    public String[] checkPickedImage(Activity activity, Uri uri, boolean requireJpeg) {
        if (uri != null && uri.getAuthority() != null && uri.getAuthority().startsWith("com.google.android.apps.docs")) {
            return new String[] {"-1", null};
        }
        String[] image = parseImageUri(activity, uri, false);
        if (image == null) {
            return new String[] {"-2", null};
        }
        boolean wrongType = image[1] != null
                && (!image[1].startsWith("image/") || (requireJpeg && !image[1].contains("jpeg")));
        return new String[] {wrongType ? "-3" : "1", image[0]};
    }
}
