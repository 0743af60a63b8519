package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.cloudlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The full-page login screen: its email button opens the email sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Test
    public void emailButtonOpensEmailSignUp() {
        Intent intent = new Intent(AppContext.getContext(), SimpleFragmentActivity.class);
        intent.putExtra("initFragment", LoginFragment.class.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();

        activity.findViewById(R.id.sign_up_email).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailSignUpFragment.class.getName(), next.getStringExtra("initFragment"));
    }
}
