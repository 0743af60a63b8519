/*
 * Checks the launch path of SimpleFragmentActivity. launch builds an intent from a fragment class
 * name, an argument bundle and a source code. The activity built from that intent adds the named
 * fragment into fragment_container. Pressing back while that first fragment is shown finishes the
 * activity.
 */
package com.gallevio.baselib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest {

    /**
     * The class is public and static with an implicit no-argument constructor, which lets the
     * fragment be created from its class name alone.
     */
    public static class HostedFragment extends Fragment {
    }

    @Test
    public void hostsTheNamedFragmentAndBackClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putString("email", "a@b.example");
        SimpleFragmentActivity.launch(caller, HostedFragment.class.getName(), arguments, 7);
        // launch starts an activity rather than returning one, so the test takes the intent that
        // Robolectric recorded and builds the activity from it.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent)
                .setup().get();
        // The fragment is expected under its simple class name as its tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("HostedFragment");
        assertNotNull(fragment);
        assertEquals(com.gallevio.baselib.R.id.fragment_container, fragment.getId());
        assertTrue(fragment.getArguments().getBoolean("isInitFragment"));
        // The "email" argument is read back from the activity's intent extras here, not from the
        // fragment's own arguments.
        assertEquals("a@b.example", fragment.getActivity().getIntent().getStringExtra("email"));
        assertEquals(7, activity.getIntent().getIntExtra("extra_src", 0));

        // Because the fragment carries isInitFragment, back is expected to close the whole
        // activity rather than pop the fragment.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
