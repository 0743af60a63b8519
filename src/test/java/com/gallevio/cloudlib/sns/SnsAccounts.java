package com.gallevio.cloudlib.sns;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.io.StreamUtils;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;

import org.robolectric.RuntimeEnvironment;

/** Test helper: accounts on the stand-in SNS server, and a callback that keeps what a request reports. */
public final class SnsAccounts {
    private SnsAccounts() {
    }

    /** Keeps what an ApiRequest reports. */
    public static class Result<T> extends ApiCallback<T> {
        public T value;
        public int status;
        public Exception error;
        public volatile boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(int statusCode, Exception e) {
            status = statusCode;
            error = e;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }

    /** Signs email up (password "pw") and gives the profile. */
    public static ProfileInfo signUp(String email) throws InterruptedException {
        return signUp(email, "pw");
    }

    public static ProfileInfo signUp(String email, String password) throws InterruptedException {
        Result<ProfileInfo> r = new Result<ProfileInfo>();
        PostApi.signUp(email, password, r).submit();
        Waits.until(() -> r.done);
        return r.value;
    }

    /** AppContext keeps the first test's application while each test has its own: both hold the profile. */
    public static void signIn(ProfileInfo profile) {
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(profile);
        ProfileManager.getInstance(RuntimeEnvironment.getApplication()).saveProfileInfo(profile);
    }

    /** Signs amy up, saves her profile and gives her store user. */
    public static Store.User signInAmy(SnsServer server) throws InterruptedException {
        ProfileInfo amy = signUp("amy@example.org", StreamUtils.encode("secret1"));
        signIn(amy);
        return server.store().user(amy.selfInfo.uid);
    }
}
