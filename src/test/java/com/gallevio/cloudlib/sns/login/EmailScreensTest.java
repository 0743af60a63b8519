/*
 * Drives the email sign-up, login and password-reset screens inside a SimpleFragmentActivity,
 * against the SnsServer held by the SnsStandIn rule, starting signed out. open() names the
 * screen's fragment class in the "initFragment" extra and runs the main looper once so the screen
 * is in place. type() fills an EditText by id, and buttons are pressed with performClick. Outcomes
 * are read from the tip TextViews, from whether the activity finishes, from
 * KeyboardUtil.isLoggedIn and the saved profile, and, for the reset, from the server store's
 * outbox.
 */
package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.KeyboardUtil;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The email screens as a user meets them, against the stand-in SNS server: sign up, log in, reset. */
@RunWith(RobolectricTestRunner.class)
public class EmailScreensTest {
    /**
     * The rule gives each test the server through sns.server(), with no user signed in at the
     * start.
     */
    @Rule
    public final SnsStandIn sns = new SnsStandIn().signedOut();
    /**
     * The same context that KeyboardUtil.isLoggedIn and ProfileManager are checked against in the
     * asserts.
     */
    private final Context context = AppContext.getContext();

    private static SimpleFragmentActivity open(Class<? extends Fragment> screen) {
        Intent intent = new Intent(AppContext.getContext(), SimpleFragmentActivity.class);
        intent.putExtra("initFragment", screen.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        // Idling the looper runs pending main-thread work, so the fragment's views can be found
        // when open returns.
        ShadowLooper.shadowMainLooper().idle();
        return activity;
    }

    private static void type(SimpleFragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpChecksTheInputThenSignsIn() throws Exception {
        SimpleFragmentActivity activity = open(EmailSignUpFragment.class);
        // Pressing sign up with every field empty reports the empty email in email_tips.
        activity.findViewById(R.id.sign_up_btn).performClick();
        TextView emailTips = (TextView) activity.findViewById(R.id.email_tips);
        assertEquals(View.VISIBLE, emailTips.getVisibility());
        assertEquals(activity.getString(R.string.sns_error_email_empty), emailTips.getText().toString());

        type(activity, R.id.email_edit_text, "zoe@example.org");
        type(activity, R.id.password_edit_text, "secret1");
        type(activity, R.id.password_again_edit_text, "secret1");
        activity.findViewById(R.id.sign_up_btn).performClick();

        // A successful sign-up ends with the activity finishing. After that the user is logged in
        // and the profile holds the typed email.
        Waits.until(activity::isFinishing);
        assertTrue(KeyboardUtil.isLoggedIn(context));
        assertEquals("zoe@example.org", ProfileManager.getInstance(context).getProfile().email);
    }

    @Test
    public void loginShowsAWrongPasswordAndThenSignsIn() throws Exception {
        // The stored password is StreamUtils.encode("right1"), while the screen is typed the plain
        // "right1". The second login relies on those two matching on the server.
        sns.server().store().createUser("kim@example.org", com.gallevio.baselib.io.StreamUtils.encode("right1"), "kim");
        SimpleFragmentActivity activity = open(EmailLoginFragment.class);
        type(activity, R.id.email_edit_text, "kim@example.org");
        type(activity, R.id.password_edit_text, "wrong1");
        activity.findViewById(R.id.login_btn).performClick();
        TextView passwordTips = (TextView) activity.findViewById(R.id.password_tips);
        // The tip is waited for because the login reply arrives asynchronously. A wrong password
        // leaves the user logged out.
        Waits.until(() -> passwordTips.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.sns_error_password), passwordTips.getText().toString());
        assertFalse(KeyboardUtil.isLoggedIn(context));

        // The retry happens on the same screen and activity, so only the password field changes.
        type(activity, R.id.password_edit_text, "right1");
        activity.findViewById(R.id.login_btn).performClick();
        Waits.until(activity::isFinishing);
        assertTrue(KeyboardUtil.isLoggedIn(context));
    }

    @Test
    public void resetMailsTheLinkAndSaysSo() throws Exception {
        sns.server().store().createUser("lee@example.org", "x", "lee");
        SimpleFragmentActivity activity = open(EmailLoginFragment.class);
        type(activity, R.id.email_edit_text, "lee@example.org");
        // The forget link switches to the reset screen. Idling lets that fragment transaction
        // complete before the fields are read.
        activity.findViewById(R.id.forget_password).performClick();
        ShadowLooper.shadowMainLooper().idle();

        // The reset screen took the typed address.
        EditText email = (EditText) activity.findViewById(R.id.email_edit_text);
        assertEquals("lee@example.org", email.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EmailResetPasswordFragment"));
        // On the reset screen the send button has the id login_btn.
        activity.findViewById(R.id.login_btn).performClick();

        // Waits for an AlertDialog to be showing, then checks that the server queued exactly one
        // mail, whose first element is the recipient address.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sns.server().store().outbox.size());
        assertEquals("lee@example.org", sns.server().store().outbox.get(0)[0]);
    }
}
