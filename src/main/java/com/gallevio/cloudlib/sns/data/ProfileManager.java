package com.gallevio.cloudlib.sns.data;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.cloudlib.sns.ApiCallback;
import com.gallevio.cloudlib.sns.PostApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account's profile (user, session token, its lifetime), kept in the preferences
 * file "sns_profile" so it survives a restart; null when signed out. syncProfile (also run by
 * the ProfileSyncReceiver broadcast) refreshes the user from the server.
 */
public final class ProfileManager {
    private static final String PREFS = "sns_profile";
    private static final String KEY_PROFILE = "profile";
    private static volatile ProfileManager instance;

    private final Context context;
    private ProfileInfo profile;
    private boolean loaded;

    private ProfileManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ProfileSyncReceiver.ACTION_PROFILE_SYNC);
        if (Build.VERSION.SDK_INT >= 33) {
            // The broadcast comes from this app only.
            context.registerReceiver(new ProfileSyncReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new ProfileSyncReceiver(), filter);
        }
    }

    /** The manager of context's application (a new application, as under a test runner, gets its own). */
    public static ProfileManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ProfileManager current = instance;
        if (current == null || current.context != app) {
            synchronized (ProfileManager.class) {
                if (instance == null || instance.context != app) {
                    instance = new ProfileManager(app);
                }
                current = instance;
            }
        }
        return current;
    }

    /** The saved profile, or null when signed out. */
    public synchronized ProfileInfo getProfile() {
        if (!loaded) {
            loaded = true;
            String json = prefs().getString(KEY_PROFILE, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    profile = ProfileInfo.fromJson(new JSONObject(json));
                } catch (JSONException e) {
                    profile = null;
                }
            }
        }
        return profile;
    }

    /** The same as getProfile(). */
    public ProfileInfo getProfileInfo() {
        return getProfile();
    }

    /** Saves info as the signed-in profile; null signs out. */
    public synchronized void saveProfileInfo(ProfileInfo info) {
        profile = info;
        loaded = true;
        SharedPreferences.Editor editor = prefs().edit();
        if (info == null) {
            editor.remove(KEY_PROFILE);
        } else {
            editor.putString(KEY_PROFILE, info.toJson().toString());
        }
        editor.commit();
    }

    /** Fetches the signed-in user from the server and saves it into the profile. */
    public void syncProfile() {
        final ProfileInfo current = getProfile();
        if (current == null || current.selfInfo == null || TextUtils.isEmpty(current.token)) {
            return;
        }
        PostApi.getUserInfo(current.token, current.selfInfo.uid, current.selfInfo.uid, new SyncCallback(this, current.token))
                .forceRefresh().submit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Puts the fetched user into the profile, if the same session is still signed in. */
    static final class SyncCallback extends ApiCallback<UserInfo> {
        private final ProfileManager manager;
        private final String token;

        SyncCallback(ProfileManager manager, String token) {
            this.manager = manager;
            this.token = token;
        }

        @Override
        public void onSuccess(UserInfo user) {
            ProfileInfo now = manager.getProfile();
            if (user != null && now != null && token.equals(now.token)) {
                user.activeTime = now.selfInfo != null ? now.selfInfo.activeTime : user.activeTime;
                now.selfInfo = user;
                manager.saveProfileInfo(now);
            }
        }
    }
}
