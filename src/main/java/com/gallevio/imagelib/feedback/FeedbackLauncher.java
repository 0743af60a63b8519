/*
 * Builds a SENDTO intent with a mailto address taken from the feedback_email string and the
 * feedback subject, then starts it from the held activity.
 */
package com.gallevio.imagelib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.gallevio.imagelib.R;

/** Opens a mail to the feedback address, with the app version and device in its body. */
public final class FeedbackLauncher {

    private final Activity activity;

    public FeedbackLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch() {
        // Stays empty when the package lookup fails, so the body then reads " / model / Android
        // release".
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // left empty
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));
        // Two blank lines come first, above a line such as "<version> / <model> / Android
        // <release>".
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + version + " / " + Build.MODEL + " / Android "
                + Build.VERSION.RELEASE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles mailto, the exception is swallowed and nothing opens.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }
}
