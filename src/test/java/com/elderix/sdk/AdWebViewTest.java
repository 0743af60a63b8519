/*
 * Starts WebViewActivity through Robolectric the way an ad view does, with the click URL in the
 * "mUrlPath" extra. It then checks that the activity's dialog loaded that URL and that the bar's
 * close button tears it down. A second case shows that, without a URL, the activity finishes
 * during setup.
 */
package com.elderix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torrobex.sdk.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An ad's click URL opens in the SDK's web view, started the way an ad view starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdWebViewTest {
    @Test
    public void clickUrlOpensInTheSdkWebViewAndCloseTearsItDown() throws Exception {
        String url = StandInServer.base() + "/landing/cmp-1001";
        // An application context, not an activity, starts this intent, so FLAG_ACTIVITY_NEW_TASK
        // is set as for any start from outside an activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("mUrlPath", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        AdWebDialog dialog = controller.get().getDialog();

        assertEquals(url, shadowOf(dialog.getWebView()).getLastLoadedUrl());
        assertEquals(url, dialog.getCurrentUrl());

        // The bar's last button closes: the web view is destroyed and the activity finishes.
        ViewGroup root = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The test relies on this layout: the content view's first child holds the bar as its own
        // first child.
        ViewGroup bar = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        View close = bar.getChildAt(bar.getChildCount() - 1);
        close.performClick();
        // Closing drops the dialog's web view reference, so getWebView() returns null afterwards.
        assertNull(dialog.getWebView());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutUrlTheActivityCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // setup() runs onCreate; with no "mUrlPath" extra, the activity has already asked to
        // finish by then.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().isFinishing());
    }
}
