/*
 * Checks the blocked-users screen against the SnsStandIn server. The test blocks a server user
 * through SnsRequestManager.blockUser and waits for the callback. It then opens
 * BlockedUserListFragment in a SimpleFragmentActivity named by the "initFragment" extra. The one
 * row's block button is clicked and its confirm dialog accepted. The list empties, and a direct
 * loadBlockedUserList call then ends in its error callback.
 */
package com.gallevio.cloudlib.sns.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.common.SimpleFragmentActivity;
import com.gallevio.baselib.sns.SnsCallback;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsRequestManager;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.widget.BlockButton;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The blocked users list against the stand-in server: it shows whom I blocked, and unblocks. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void unblockFromTheListTakesTheRowAway() throws Exception {
        Store.User other = sns.server().store().createUser("max@example.org", "x", "max");
        // Signing up and saving the profile come before any request, so the block and the list are
        // asked for as this account.
        final ProfileInfo me = SnsAccounts.signUp("amy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        // A one-element array lets the anonymous callback set a flag that the Waits.until lambda
        // can read, since captured locals must be effectively final.
        final boolean[] blocked = new boolean[1];
        SnsRequestManager.getInstance().blockUser(other.uid, false, new SnsCallback() {
            @Override
            public <T> void onSuccess(T response) {
                blocked[0] = true;
            }

            @Override
            public void onError(int statusCode, Exception error) {
                throw new AssertionError(error);
            }
        });
        // The block must be on the server before the screen loads, or the list would start empty.
        Waits.until(() -> blocked[0]);

        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra("initFragment", BlockedUserListFragment.class.getName());
        // setup drives the activity through create, start and resume, so the fragment is attached
        // and begins loading.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.blocked_user_list);
        Waits.until(() -> list.getAdapter().getItemCount() == 1);
        // A measure and a layout make the RecyclerView create its row views; without them
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("max", ((TextView) row.itemView.findViewById(R.id.follow_name)).getText().toString());
        BlockButton button = (BlockButton) row.itemView.findViewById(R.id.block_btn);
        // A selected block button marks a user who is still blocked.
        assertTrue(button.isSelected());

        button.performClick();
        // Idling the main looper lets the confirm dialog show before it is looked up.
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row goes only after the unblock completes, so the test polls the adapter's count.
        Waits.until(() -> list.getAdapter().getItemCount() == 0);
        // The button object of the removed row is kept and is no longer selected.
        assertFalse(button.isSelected());
        // The slot holds either the response or the error, so the wait below ends on either
        // outcome.
        final Object[] answer = new Object[1];
        // Page 1 with up to 100 users per page covers everything this test blocked.
        SnsRequestManager.getInstance().loadBlockedUserList(1, 100, new SnsCallback() {
            @Override
            public <T> void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onError(int statusCode, Exception error) {
                answer[0] = error;
            }
        });
        Waits.until(() -> answer[0] != null);
        // The server's list is empty now: no page of users comes back.
        assertTrue(answer[0] instanceof Exception);
    }
}
