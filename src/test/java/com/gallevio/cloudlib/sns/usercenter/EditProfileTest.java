/*
 * Checks the edit-profile dialog against the SnsStandIn server. A signed-up profile is saved, and
 * EditProfileDialogFragment is shown on a bare FragmentActivity. The test feeds a picked 40x20 PNG
 * to onActivityResult and waits until the server stores an avatar and the saved profile has a
 * non-empty avatar. It then types a padded nickname and saves, and expects the trimmed name on the
 * server and in the saved profile, with the avatar still kept.
 */
package com.gallevio.cloudlib.sns.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.DialogHelper;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Edit profile against the stand-in server: a new nickname and a cropped avatar reach the server and the saved profile. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void nicknameAndAvatarAreSaved() throws Exception {
        final ProfileInfo me = SnsAccounts.signUp("ivy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        // The server's record for the signed-up uid; its nickname and avatarFile are what the test
        // checks.
        Store.User user = sns.server().store().user(me.selfInfo.uid);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditProfileDialogFragment dialog = new EditProfileDialogFragment();
        DialogHelper.show(activity.getSupportFragmentManager(), dialog, "EditProfileDialogFragment");
        // Idling the main looper lets the dialog's view be created; its nickname field starts with
        // the signed-up name.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("ivy", ((EditText) dialog.getView().findViewById(R.id.edit_profile_nickname)).getText().toString());

        // The avatar: a picked 40x20 picture is cropped to its centre square and uploaded.
        File picked = new File(context.getCacheDir(), "picked.png");
        // 40x20 is wider than tall, so the centre-square crop is 20x20; the bitmap is filled with
        // one opaque colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick is fed straight to onActivityResult with an OK result and a file Uri, as a
        // picker would return it.
        dialog.onActivityResult(EditProfileDialogFragment.REQUEST_PICK_AVATAR, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The server gets the avatar first; the saved profile's avatar is then waited for
        // separately, since the two are set at different times.
        Waits.until(() -> user.avatarFile != null);
        Waits.until(() -> ProfileManager.getInstance(context).getProfileInfo().selfInfo.avatar != null
                && !ProfileManager.getInstance(context).getProfileInfo().selfInfo.avatar.isEmpty());

        ((EditText) dialog.getView().findViewById(R.id.edit_profile_nickname)).setText("  Ivy Blue ");
        dialog.getView().findViewById(R.id.edit_profile_save).performClick();
        // The dialog is removed once the save completes, which is when both nickname checks can be
        // made.
        Waits.until(() -> !dialog.isAdded());
        // "  Ivy Blue " is saved trimmed as "Ivy Blue".
        assertEquals("Ivy Blue", user.nickname);
        assertEquals("Ivy Blue", ProfileManager.getInstance(context).getProfileInfo().selfInfo.nickname);
        // Saving the nickname leaves the avatar uploaded earlier in place.
        assertNotNull(user.avatarFile);
    }
}
