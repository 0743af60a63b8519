/*
 * Drives the feed's first card in a Robolectric run against a local SnsServer to check how its
 * thumbnail reacts to touch. Each test launches MainActivity through the MainPages rule, and
 * card() signs Amy in, creates one post and waits for its card. For the loaded cases, loadedCard()
 * puts a 40×30 red bitmap in the thumbnail and then calls the card's onResourceReady callback
 * directly, as the image loader would when it finishes. Taps are built by hand as down/up
 * MotionEvent pairs with explicit times, and the main looper is advanced so that delayed tap
 * handling runs before the asserts.
 */
package com.gallevio.cloudlib.sns.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.MainPages;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.sns.data.LikeState;
import com.gallevio.baselib.sns.sync.SyncManager;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.sns.SnsAccounts;
import com.gallevio.cloudlib.sns.basepost.CardComponent;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.snsserver.SnsServer;
import com.gallevio.snsserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** A tap on a feed card's loaded picture opens it full screen (a tap closes it); a double tap likes the post. */
@RunWith(RobolectricTestRunner.class)
public class FeedLightBoxActivityTest {
    /**
     * Supplies pages.start(), which every test uses to launch MainActivity.
     */
    @Rule
    public final MainPages pages = new MainPages();
    private SnsServer server;

    @Before
    public void setUp() throws Exception {
        // The server's base URL is stored under CloudConfig.PROPERTY_SERVER; tearDown removes the
        // property again before it stops the server.
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // The saved profile is cleared through both the runner's application and AppContext's
        // context, so a user signed in by one test is not still signed in at the start of the
        // next.
        ProfileManager.getInstance(RuntimeEnvironment.getApplication()).saveProfileInfo(null);
        ProfileManager.getInstance(com.gallevio.baselib.common.AppContext.getContext()).saveProfileInfo(null);
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** The feed's first card. */
    private static CardComponent card(MainActivity feed, SnsServer server) throws Exception {
        Store.User amy = SnsAccounts.signInAmy(server);
        server.store().createPost(amy, "hi");
        FeedListFragment page = MainPages.show(feed, FeedListFragment.class);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.post_list_recycler);
        Waits.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        return (CardComponent) list.findViewHolderForAdapterPosition(1);
    }

    /** The feed's first card, once Glide has handed it its (red) picture. */
    private static CardComponent loadedCard(MainActivity feed, SnsServer server) throws Exception {
        // The drawable is set before onResourceReady is called, so when the card is told its load
        // is done there is already a picture in the view. The callback gets a null resource,
        // "p.jpg" as the model, a null target and the two booleans.
        CardComponent card = card(feed, server);
        // A single solid colour and a known width let the light box test check the copy it shows:
        // width 40 and red at (5, 5).
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        card.thumbnailView.setImageDrawable(new BitmapDrawable(feed.getResources(), picture));
        card.onResourceReady(null, "p.jpg", null, false, true);
        return card;
    }

    /**
     * Both events share downTime `at`, and the up comes 50 ms after the down, at (5, 5) in the
     * view's own coordinates. The double-tap test relies on two such taps 150 ms apart counting as
     * one double tap.
     */
    private static void tap(CardComponent card, long at) {
        card.thumbnailView.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
        card.thumbnailView.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A double tap on the loaded picture likes the post, as the like button does. */
    @Test
    public void aDoubleTapOnThePictureLikesThePost() throws Exception {
        MainActivity feed = pages.start();
        CardComponent card = loadedCard(feed, server);
        // The like state is reset to LIKE_NO because sync state outlives a test. The post is the
        // one kept as likeClickRange's tag.
        SyncManager.getInstance().setLikeState((com.gallevio.baselib.sns.data.PostItem) card.likeClickRange.getTag(), LikeState.LIKE_NO);
        long now = SystemClock.uptimeMillis();
        tap(card, now);
        tap(card, now + 150);
        // Advancing the main looper's clock by 400 ms lets posted and delayed callbacks from the
        // taps run.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(400));
        assertEquals("1 like", card.likeTextView.getText().toString());
        // With no started activity, the double tap was taken as a like only and did not also open
        // the light box.
        assertNull(Shadows.shadowOf(feed).getNextStartedActivity());
        // Waits for the like request that the double tap sent, using LikeTogglerTest's helper.
        com.gallevio.cloudlib.sns.basepost.LikeTogglerTest.awaitLikeRequest();
    }

    @Test
    public void showsThePictureFullScreenAndClosesOnTap() throws Exception {
        MainActivity feed = pages.start();
        CardComponent card = loadedCard(feed, server);
        // A single tap becomes an intent only after the looper has run for 400 ms; until then
        // nothing is recorded.
        tap(card, SystemClock.uptimeMillis());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(400));

        // Robolectric records the intent instead of launching it, so the light box is then built
        // by hand from that same intent.
        Intent started = Shadows.shadowOf(feed).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FeedLightBoxActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FeedLightBoxActivity> box = Robolectric.buildActivity(FeedLightBoxActivity.class, started).setup();
        ImageView shown = (ImageView) box.get().findViewById(R.id.feed_image_thumbnail);
        // The shown bitmap must be 40 wide and red at (5, 5), which means the light box received
        // the card's picture content.
        Bitmap copy = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, copy.getWidth());
        assertEquals(Color.RED, copy.getPixel(5, 5));

        // A click anywhere on the container finishes the light box.
        box.get().findViewById(R.id.light_box_container).performClick();
        assertTrue(box.get().isFinishing());
    }

    /** A tap on a picture that has not loaded yet opens nothing. */
    @Test
    public void aTapBeforeThePictureLoadsOpensNothing() throws Exception {
        MainActivity feed = pages.start();
        CardComponent card = card(feed, server);
        // A null drawable is how the card appears before its picture arrives. The test uses
        // performClick rather than touch events.
        card.thumbnailView.setImageDrawable(null);
        card.thumbnailView.performClick();
        assertNull(Shadows.shadowOf(feed).getNextStartedActivity());
    }
}
