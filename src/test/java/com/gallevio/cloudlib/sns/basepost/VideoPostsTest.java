/*
 * Checks that the feed card most in view plays its video and stops once scrolled away. Unlike the
 * rule-based tests, it starts its own SnsServer and points CloudConfig at it through a system
 * property; tearDown signs out in both contexts, clears the property and stops the server. Three
 * video posts are uploaded with hand-built multipart bodies. The test then calls the first card's
 * surface and image-loaded callbacks itself, waits for the video to prepare and play, scrolls
 * three quarters of a card and checks playback, alpha and thumbnail.
 */
package com.gallevio.cloudlib.sns.basepost;

import com.cmcm.magicam.MainPages;
import org.junit.Rule;
import static com.gallevio.cloudlib.sns.SnsAccounts.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cmcm.magicam.MainActivity;
import com.cmcm.magicam.Waits;
import com.gallevio.baselib.common.AppContext;
import com.gallevio.baselib.sns.data.ProfileInfo;
import com.gallevio.cloudlib.CloudConfig;
import com.gallevio.cloudlib.sns.data.ProfileManager;
import com.gallevio.cloudlib.sns.feed.FeedListFragment;
import com.gallevio.cloudlib.sns.main.MainViewPager;
import com.gallevio.cloudlib.sns.videolist.widget.TextureVideoView;
import com.gallevio.snsserver.SnsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Video posts in the feed: the card most in sight plays its video (downloaded from the server) and
 * stops once it is scrolled away.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPostsTest {
    @Rule
    public final MainPages pages = new MainPages();

    private SnsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and everything reads the address back through getBaseUrl.
        server = SnsServer.start(0);
        System.setProperty(CloudConfig.PROPERTY_SERVER, server.getBaseUrl());
        // Robolectric's media player prepares only sources it has MediaInfo for; here every source
        // gets a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(null);
        // context is still null when the test failed before signIn.
        if (context != null) {
            ProfileManager.getInstance(context).saveProfileInfo(null);
        }
        System.clearProperty(CloudConfig.PROPERTY_SERVER);
        server.stop();
    }

    /** The test runner's application, and the one AppContext kept from the first test. */
    private void signIn(MainActivity activity, ProfileInfo profile) {
        // Remembers the activity's application context so that tearDown can clear that profile
        // store too.
        context = activity.getApplicationContext();
        ProfileManager.getInstance(AppContext.getContext()).saveProfileInfo(profile);
        ProfileManager.getInstance(context).saveProfileInfo(profile);
    }

    /**
     * Uploads token, image and video parts, with no text part. The answer is read and discarded
     * only so that the call blocks until the post exists on the server.
     */
    private void createVideoPost(ProfileInfo author) throws Exception {
        String b = "b0undary";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "post/create").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + author.token
                    + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\nJPEG"
                    + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"video\"; filename=\"v.mp4\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\nMP4 bytes\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        SnsServer.readAll(conn.getInputStream());
    }

    @Test
    public void theCardInSightPlaysAndStopsWhenScrolledAway() throws Exception {
        ProfileInfo ann = signUp("ann@example.org");
        // Three posts give the list room to scroll the first card away.
        for (int i = 0; i < 3; i++) {
            createVideoPost(ann);
        }
        MainActivity activity = pages.start();
        signIn(activity, ann);
        final FeedListFragment feed = MainPages.show(activity, FeedListFragment.class);
        Waits.until(() -> feed.recyclerView.findViewHolderForAdapterPosition(1) != null);

        // The card's picture arrived: its video is fetched from the server and opened on the
        // card's surface.
        VideoPostViewHolder card = (VideoPostViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(1);
        TextureVideoView video = card.getVideoView();
        // Robolectric makes no real surface, so the TextureView callback is called by hand with a
        // 100×100 SurfaceTexture.
        video.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // Calls the image-loaded callback by hand with the card's own image URL, standing in for
        // the picture loader finishing.
        card.onResourceReady(null, card.currentItem.event.imageUrl, null, false, true);
        Waits.until(video::isPrepared);
        assertNotNull(video.getVideoPath());

        // The feed's preloader made the card most in sight active as the list was laid out.
        Waits.until(card::isActive);
        assertTrue(video.isPlaying());

        // Scrolled on until the card is mostly out of sight: once the list settles, it stops.
        feed.recyclerView.smoothScrollBy(0, card.itemView.getHeight() * 3 / 4);
        // 0 is RecyclerView's idle scroll state, so the wait ends once the smooth scroll has
        // settled.
        Waits.until(() -> feed.recyclerView.getScrollState() == 0);
        assertFalse(card.isActive());
        assertFalse(video.isPlaying());
        // Alpha 0 hides the video view, and the visible thumbnail takes its place.
        assertEquals(0f, video.getAlpha(), 0f);
        assertEquals(View.VISIBLE, card.thumbnailView.getVisibility());
    }
}
