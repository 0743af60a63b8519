/*
 * Fills a tutorial screen with the app's label and icon, taken from its ApplicationInfo, and wires
 * a close button that finishes the activity. It drives an AccessibilityHelperView animation across
 * the lifecycle. The animation starts in onResume and is cancelled in onPause, and the view
 * reference is dropped in onDestroy, so every animation call is guarded by a null check.
 */
package com.gallevio.baselib.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevio.baselib.R;
import com.gallevio.baselib.proxy.ProxyManager;
import com.gallevio.baselib.view.accessibility.AccessibilityHelperView;

/**
 * Shows the accessibility helper animation together with the app's name and icon.
 */
public class AccessibilityTutorialActivity extends Activity {

    /**
     * Picks which animation onResume plays: 1 plays the final animation and any other value plays
     * the intro.
     */
    private int animationState = 1;

    private AccessibilityHelperView helperView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cms_al_tutorial_layout_accessibilty_helper);

        ApplicationInfo appInfo = this.getApplicationInfo();
        TextView appName = (TextView) findViewById(R.id.app_name);
        // labelRes is a resource id, so the setText(int) overload resolves it as a string
        // resource.
        appName.setText(appInfo.labelRes);

        ImageView logo = (ImageView) findViewById(R.id.usage_toggle_icon);
        logo.setImageResource(appInfo.icon);

        findViewById(R.id.access_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helperView = (AccessibilityHelperView) findViewById(R.id.animView);
        // When the proxy manager reports mode 2, the description text is removed from the layout.
        if (ProxyManager.getInstance().getMode() == 2) {
            TextView textView = (TextView) findViewById(R.id.access_description);
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helperView != null) {
            if (animationState == 1) {
                helperView.playFinalAnimation();
            } else {
                helperView.playIntroAnimation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helperView != null) {
            // Cancelling here stops the animation while the screen is hidden, and onResume starts
            // it again.
            helperView.cancelAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helperView = null;
    }
}
