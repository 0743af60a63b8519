/*
 * Hosts a single fragment in a container built in code. start packs a fragment class name, a
 * source code and optional arguments into the intent. onCreate creates that class by reflection,
 * adds it once, and finishes if anything fails. Back presses go first to the attached fragment if
 * it implements BackHandler, then pop the back stack, and only when nothing is left does the
 * activity close and report an event with the source code.
 */
package com.gallevio.baselib.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.gallevio.baselib.R;
import com.gallevio.baselib.report.EventLogger;

/**
 * An Activity that owns nothing more than a container to host any fragment.
 */
public class SimpleFragmentActivity extends FragmentActivity {

    public static void start(Activity activity, String initFragment, Bundle arguments, int extraSrc) {
        Intent intent = new Intent(activity, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", initFragment);
        intent.putExtra("extra_src", extraSrc);
        if (arguments != null) {
            // The caller's arguments are merged into the intent extras, not given to the fragment,
            // which only receives the isInitFragment flag.
            intent.putExtras(arguments);
        }
        activity.startActivity(intent);
    }

    public static void launch(Activity activity, String initFragment, Bundle arguments, int extraSrc) {
        start(activity, initFragment, arguments, extraSrc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fragment_container);
        setContentView(content);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            final String initFragment = intent.getStringExtra("initFragment");
            if (initFragment != null) {
                try {
                    // Needs a public no-argument constructor; a class that is not a Fragment falls
                    // through to finish.
                    Object obj = Class.forName(initFragment).newInstance();
                    if (obj instanceof Fragment) {
                        Fragment fragment = (Fragment) obj;
                        Bundle args = new Bundle();
                        args.putBoolean("isInitFragment", true);
                        fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                                .commitAllowingStateLoss();
                        return;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no intent, no class name, or the class could not be created.
        finish();
    }

    private BackHandler backHandler;

    @Override
    public void onBackPressed() {
        if (backHandler == null || !backHandler.handleBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
                Intent intent = getIntent();
                int extra_src;
                if (intent != null) {
                    extra_src = intent.getIntExtra("extra_src", 0);
                } else
                    extra_src = 0;
                EventLogger.report(5, extra_src, 3);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the most recently attached fragment can handle back; attaching a fragment that is
        // not a BackHandler clears it.
        backHandler = null;
        if (fragment instanceof BackHandler) {
            backHandler = (BackHandler) fragment;
        }
    }
}
