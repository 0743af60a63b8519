/*
 * Checks where LoginFragment's links lead. Nothing really navigates under Robolectric, so each
 * test reads the Intent the activity tried to start from its shadow. SimpleFragmentActivity hosts
 * the fragment named by the initFragment extra, the same key the email sign-up Intent is expected
 * to carry.
 */
package com.gallevio.cloudlib.sns.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.gallevio.baselib.common.SimpleWebViewActivity;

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
        // setup takes the activity through create, start and resume; idling the looper then
        // finishes any posted fragment work before the button is looked up.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();

        activity.findViewById(R.id.sign_up_email).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailSignUpFragment.class.getName(), next.getStringExtra("initFragment"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginTipsTextView tips = new LoginTipsTextView(activity);
        // The text is expected to hold exactly two ClickableSpans, and the loop relies on index 0
        // being the terms link and index 1 the privacy link.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = new String[2];
        for (int i = 0; i < 2; i++) {
            links[i].onClick(tips);
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<? extends SimpleWebViewActivity> type = i == 0 ? EulaActivity.class : PrivacyActivity.class;
            assertEquals(type.getName(), next.getComponent().getClassName());
            // Each started Intent is replayed into a real instance of its activity, so the URL
            // that activity's WebView loaded can be read from the WebView shadow.
            SimpleWebViewActivity page = Robolectric.buildActivity(type, next).setup().get();
            pages[i] = shadowOf((WebView) page.findViewById(com.gallevio.baselib.R.id.webView)).getLastLoadedUrl();
        }
        // Both legal pages load from the app's bundled assets, not over the network.
        assertEquals("file:///android_asset/legal/eula.html", pages[0]);
        assertEquals("file:///android_asset/legal/privacy.html", pages[1]);
    }
}
