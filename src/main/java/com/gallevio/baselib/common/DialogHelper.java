package com.gallevio.baselib.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Small static helpers for dialogs, popups, views, JSON and platform checks.
 */
public final class DialogHelper {
    /**
     * The dialog fragment most recently shown through show or showFragment.
     */
    private static WeakReference<DialogFragment> lastShown;

    private DialogHelper() {
    }

    /**
     * Gives the popup a transparent background so that taps outside it reach the window and
     * dismiss it. A caller may still set its own background afterwards.
     */
    public static void setupPopupWindow(PopupWindow popupWindow) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the dialog fragment under tag with a state-loss commit, so a call after the state is
     * saved does not throw.
     */
    public static void show(FragmentManager manager, DialogFragment dialog, String tag) {
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        lastShown = new WeakReference<DialogFragment>(dialog);
    }

    public static void showFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        show(manager, dialog, tag);
    }

    /**
     * True while the dialog fragment last shown through this class is still added.
     */
    public static boolean isDialogShowing() {
        DialogFragment dialog = lastShown != null ? lastShown.get() : null;
        return dialog != null && dialog.isAdded() && !dialog.isRemoving();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Resource ids for the left, top, right and bottom drawables; 0 leaves that side empty.
     */
    public static void setDrawables(TextView textView, int left, int top, int right, int bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setCompoundDrawables(TextView textView, int left, int top, int right, int bottom) {
        setDrawables(textView, left, top, right, bottom);
    }

    /**
     * Reads a long that the server may send as a number or as a string. A missing, empty or
     * malformed value gives fallback.
     */
    public static long optLong(JSONObject json, String key, long fallback) {
        if (json == null) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * View property animation (ViewPropertyAnimator, setTranslationY) came with Honeycomb.
     */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBean() {
        return isJellyBeanOrLater();
    }

    /**
     * Video playback in lists uses TextureView, which came with Ice Cream Sandwich.
     */
    public static boolean isVideoEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet() {
        int size = AppContext.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
