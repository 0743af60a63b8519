/*
 * Checks OtherUserTitleView for another user on the SnsStandIn server. The test saves a signed-up
 * profile and places the view in a bare FragmentActivity. It sets the other user as not followed
 * and not blocked, then opens the option menu and feeds a "Block" item to the popup's item
 * handler. It picks block-and-report and confirms, then checks the server's blocked map and report
 * set and that the block button has replaced the follow button. Clicking the block button and
 * confirming unblocks, which brings the follow button back.
 */
package com.gallevio.cloudlib.sns.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.BlockState;
import com.gallevio.baselib.sns.data.FollowState;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.baselib.sns.data.UserInfo;
import com.gallevio.baselib.view.MenuItem;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.SnsStandIn;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SocialHandlers;
import com.gallevio.snsserver.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Another user's title bar: block and report from its menu, then unblock from its block button. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTitleViewTest {
    @Rule
    public final SnsStandIn sns = new SnsStandIn().social().signedOut();
    private final Context context = AppContext.getContext();

    @Test
    public void blockAndReportFromTheMenuThenUnblock() throws Exception {
        Store.User max = sns.server().store().createUser("max@example.org", "x", "max");
        final ProfileInfo me = SnsAccounts.signUp("amy@example.org");
        ProfileManager.getInstance(context).saveProfileInfo(me);
        // The server-side record of the signed-up account; its blocked map is read by the waits
        // below.
        Store.User amy = sns.server().store().user(me.selfInfo.uid);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The screens read the profile through the activity's application as well.
        ProfileManager.getInstance(activity).saveProfileInfo(me);
        // The title view is the activity's whole content, so its buttons and dialogs attach to
        // this activity.
        OtherUserTitleView title = new OtherUserTitleView(activity);
        activity.setContentView(title);
        UserInfo user = new UserInfo();
        user.uid = max.uid;
        user.nickname = "max";
        user.followState = FollowState.FOLLOW_NO;
        user.blockState = BlockState.BLOCK_NO;
        // The user starts neither followed nor blocked, so the follow button is the one shown
        // before blocking.
        title.setFollowingStatus(user);
        title.setBlockingStatus(user);

        title.findViewById(R.id.option_btn).performClick();
        // A one-item ListView holding MenuItem(1, "Block") is handed to the popup's onItemClick at
        // position 0, in place of a tap on the shown menu.
        ListView menu = new ListView(activity);
        menu.setAdapter(new ArrayAdapter<MenuItem>(activity, 0, Collections.singletonList(new MenuItem(1, "Block"))));
        title.popupMenu.onItemClick(menu, null, 0, 0);
        // Block-and-report is picked in the block dialog, and the alert that follows is confirmed
        // with its positive button.
        title.blockDialog.findViewById(R.id.dlg_block_and_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the server holds the block and the block button has stopped loading, so the
        // visibility checks see the final state.
        Waits.until(() -> SocialHandlers.blocked(amy).containsKey(max.uid) && !title.blockButton.isLoading());
        // The report is recorded on the other user with the signed-up uid.
        assertTrue(SocialHandlers.reportsOn(max).contains(amy.uid));
        assertEquals(View.VISIBLE, title.blockButton.getVisibility());
        assertEquals(View.GONE, title.followButton.getVisibility());

        // The visible block button unblocks once its confirm alert is accepted.
        title.blockButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The follow button returning is what ends the wait; the server's blocked map is then
        // checked to no longer hold the user.
        Waits.until(() -> title.followButton.getVisibility() == View.VISIBLE);
        assertFalse(SocialHandlers.blocked(amy).containsKey(max.uid));
    }
}
