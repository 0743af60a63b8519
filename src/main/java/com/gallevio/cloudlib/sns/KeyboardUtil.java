package com.gallevio.cloudlib.sns;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.login.SignUpRequest;

import org.json.JSONObject;

/**
 * Despite its name, the account helper: whether someone is signed in (the saved profile of
 * ProfileManager), signing out, opening the login screens, and hiding the soft keyboard.
 */
public final class KeyboardUtil {
    static final String LOGIN_FRAGMENT = "com.gallevio.cloudlib.sns.login.LoginFragment";
    static final String EMAIL_SIGN_UP_FRAGMENT = "com.gallevio.cloudlib.sns.login.EmailSignUpFragment";

    private KeyboardUtil() {
    }

    /** Signed in: a saved profile with a session token. */
    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        ProfileInfo profile = ProfileManager.getInstance(context).getProfile();
        return profile != null && !TextUtils.isEmpty(profile.token);
    }

    /** A profile with its user is saved. */
    public static boolean hasProfile(Context context) {
        if (context == null) {
            return false;
        }
        ProfileInfo profile = ProfileManager.getInstance(context).getProfile();
        return profile != null && profile.selfInfo != null && profile.selfInfo.uid > 0;
    }

    /** Signed in with a profile, so the user's own screens can load. */
    public static boolean isAvailable(Context context) {
        return isLoggedIn(context) && hasProfile(context);
    }

    /** Whether the signed-in features are on for this device (wall control mode 3). */
    public static boolean isEnabled(Context context) {
        return isLoggedIn(context);
    }

    /** Friend finding is off (no address book or Facebook friends here). */
    public static int getFindFriendMode() {
        return 0;
    }

    /** The session token, "" when signed out. */
    static String token() {
        ProfileInfo profile = ProfileManager.getInstance(AppContext.getContext()).getProfile();
        return profile != null && profile.token != null ? profile.token : "";
    }

    /** Ends the session on the server and forgets the profile here at once. */
    public static void logout(Context context) {
        ProfileManager manager = ProfileManager.getInstance(context);
        ProfileInfo profile = manager.getProfile();
        manager.saveProfileInfo(null);
        if (profile != null && !TextUtils.isEmpty(profile.token)) {
            PostApi.logout(profile.token, profile.selfInfo != null ? profile.selfInfo.uid : 0, new ApiCallback<JSONObject>() {
            }).submit();
        }
    }

    /** The login button id of the page source was tapped: as handleLoginClick, requestCode kept as its source. */
    public static void login(Activity activity, String source, long id, int requestCode) {
        handleLoginClick(activity, source, (int) id, System.currentTimeMillis(), requestCode);
    }

    /**
     * A login button was tapped: Facebook, Instagram and Google sign in through the provider and
     * the server (SignUpRequest.loginWith, which broadcasts the outcome), email sign-up opens its
     * screen, anything else the login screen.
     */
    public static void handleLoginClick(Activity activity, String pageName, int viewId, long startTime, int sourcePage) {
        if (activity == null) {
            return;
        }
        if (viewId == R.id.explore_login_btn_fb || viewId == R.id.explore_login_btn_ig || viewId == R.id.explore_login_btn_g) {
            new SignUpRequest(sourcePage, startTime).loginWith(activity, viewId);
            return;
        }
        Bundle args = new Bundle();
        args.putString("page_name", pageName);
        args.putLong("login_event_serial_id", startTime);
        SimpleFragmentActivity.launch(activity, viewId == R.id.sign_up_email ? EMAIL_SIGN_UP_FRAGMENT : LOGIN_FRAGMENT,
                args, sourcePage);
    }

    /** As above; returns a result code for the caller to keep (0: none, the screen reports later). */
    public static int handleLoginClick(Activity activity, String pageName, int viewId, int sourcePage) {
        handleLoginClick(activity, pageName, viewId, System.currentTimeMillis(), sourcePage);
        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard of the activity's focused view; true when it was shown. */
    public static boolean hideKeyboard(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        return focus != null && hideSoftInput(focus);
    }

    public static boolean hideKeyboard(View view) {
        return hideSoftInput(view);
    }

    /** Hides the soft keyboard of view's window; true when it was shown. */
    public static boolean hideSoftInput(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
